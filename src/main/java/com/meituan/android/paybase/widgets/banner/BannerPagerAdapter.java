/*
 * Pager adapter behind BannerView that turns its item list into one ImageView page per item and
 * makes the pager seem endless. Pager positions are mapped back to item indexes with modulo. A
 * fresh view is inflated for each page, with the banner's image padding applied. The listener
 * loads each image, and clicks reach it through ItemClickListener, which calls handleItemClick.
 */
package com.meituan.android.paybase.widgets.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.android.paybase.R;

import java.util.List;

class BannerPagerAdapter<T extends BannerView.BannerItem> extends PagerAdapter {

    private Context context;
    private BannerView.BannerListener<T> listener;
    private List<T> items;
    private int paddingLeft;
    private int paddingRight;

    BannerPagerAdapter(Context context, List<T> items, BannerView.BannerListener<T> listener, int paddingLeft, int paddingRight) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    /**
     * With two or more items the count is Integer.MAX_VALUE, so the pager can keep moving forward.
     * An empty list gives zero pages, so instantiateItem is never called with a zero divisor.
     */
    @Override
    public int getCount() {
        //多页时实现无限循环滚动，单页时不实现循环
        return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The position is reduced modulo the item count, so with 3 items pager position 7 shows item
     * 1. The returned view is the key that isViewFromObject and destroyItem expect.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(position % getItemCount());
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Position here is already the item index from 0 to size minus 1, and it is stored in the
     * click listener as that index.
     */
    private View createItemView(final int position) {
        ImageView imageView = (ImageView) View.inflate(context, R.layout.paybase__banner_item_image, null);
        imageView .setPadding(paddingLeft, 0, paddingRight, 0);
        final BannerView.BannerItem bannerItem = items.get(position);
        // Without a listener the page gets neither an image nor a click handler. This is also why
        // handleItemClick can call the listener without checking it for null.
        if (listener != null) {
            listener.loadImage(imageView, bannerItem.getImgUrl());
            imageView.setOnClickListener(ItemClickListener.create(this, bannerItem, position));
        }
        return imageView;
    }

    /**
     * Both callbacks fire for each click, onItemClick first and then onItemTap. The casts to T
     * hold because every item comes from the List<T> given to the constructor.
     */
    void handleItemClick(BannerView.BannerItem bannerItem, int position, View view) {
        listener.onItemClick((T) bannerItem,position);
        listener.onItemTap((T) bannerItem, position);
    }
}
