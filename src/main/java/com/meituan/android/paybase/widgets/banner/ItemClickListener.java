/*
 * Click listener for one banner page that keeps the adapter, the item and its index, which are
 * fixed when the page view is created. Each click is passed to the adapter's handleItemClick.
 */
package com.meituan.android.paybase.widgets.banner;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private final BannerPagerAdapter adapter;
    private final BannerView.BannerItem item;
    private final int position;

    private ItemClickListener(BannerPagerAdapter adapter, BannerView.BannerItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    public static View.OnClickListener create(BannerPagerAdapter adapter, BannerView.BannerItem item, int position) {
        return new ItemClickListener(adapter, item, position);
    }

    @Override
    public void onClick(View view) {
        adapter.handleItemClick(item, position, view);
    }
}
