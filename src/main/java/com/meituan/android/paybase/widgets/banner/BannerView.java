/*
 * Looping image banner with one radio-button dot per image. Margins, image padding and indicator
 * visibility are read from XML attributes in the constructor, and onFinishInflate builds the child
 * views, so setBannerItems does nothing until inflation has finished. setBannerItems creates the
 * dots and a BannerPagerAdapter, starts the pager in the middle of its endless range and begins
 * auto scrolling. A Handler reposts autoScrollTask at each interval while there are two or more
 * items. Touches, window focus and detaching stop or restart that loop.
 */
package com.meituan.android.paybase.widgets.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.DensityUtils;

import java.util.List;

/**
 * 图片滚动的轮播控件，包含指示器，支持自定义外边距、内边距
 * 实现的接口{@link BannerListener}需要外部编写
 */
public class BannerView<T extends BannerView.BannerItem> extends RelativeLayout {

    /**
     * 轮播图切换间隔，默认4s
     */
    private long intervalMillis = 4000;

    private ViewPager viewPager;
    private RadioGroup indicatorGroup;

    private List<T> items;
    private int itemCount; //轮播图元素个数
    private BannerPagerAdapter<T> adapter;
    private BannerListener<T> listener;

    /**
     * Created lazily in startAutoScroll, and it stays null if auto scrolling never starts, which
     * is why stopAutoScroll checks it.
     */
    private Handler handler;

    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private int imagePaddingLeft;
    private int imagePaddingRight;
    /**
     * A value of 0 hides the indicator and 1 shows it. Any other value leaves the visibility from
     * the layout unchanged.
     */
    private int indicatorMode;

    /**
     * Advances the pager by one page and then reposts itself, so one post keeps the loop going
     * until stopAutoScroll removes it or itemCount drops below 2.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            //最少需要2张图才开启轮播
            if (itemCount < 2) {
                return;
            }
            if (viewPager != null && viewPager.getAdapter() != null) {
                int count = viewPager.getAdapter().getCount();
                int next = viewPager.getCurrentItem() + 1;
                // On the last pager position, Integer.MAX_VALUE minus 1, it wraps to 0 instead of
                // going past the count.
                viewPager.setCurrentItem(viewPager.getCurrentItem() == (count - 1) ? 0 : next);
            }
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.paybase__Banner);

        marginTop = typedArray.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginTop, 0);

        marginBottom = typedArray.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginBottom, 0);

        marginLeft = typedArray.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginLeft, 0);

        marginRight = typedArray.getDimensionPixelSize(R.styleable.paybase__Banner_bannerMarginRight, 0);

        imagePaddingLeft = typedArray.getDimensionPixelSize(R.styleable.paybase__Banner_imagePaddingLeft, 0);

        imagePaddingRight = typedArray.getDimensionPixelSize(R.styleable.paybase__Banner_imagePaddingRight, 0);

        indicatorMode = typedArray.getInt(R.styleable.paybase__Banner_bannerIndicatorMode, 1);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view before initViews looks up its children. Until then
        // viewPager and indicatorGroup are null.
        LayoutInflater.from(getContext()).inflate(R.layout.paybase__banner_view, this, true);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_banner_item_container);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_banner_indicator);

        //初始化轮播图外边距
        if (viewPager.getLayoutParams() != null) {
            // The margins are written into the existing layout params, which the cast assumes are
            // RelativeLayout params because the children sit directly in this RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
            layoutParams.topMargin = marginTop;
            layoutParams.bottomMargin = marginBottom;
            layoutParams.leftMargin = marginLeft;
            layoutParams.rightMargin = marginRight;
        }
        //指示器底部外边距
        if (indicatorGroup.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicatorGroup.getLayoutParams();
            // The dots sit 6dp above the banner's bottom margin, so with a 10px margin on a
            // density-2 screen the result is 22px.
            layoutParams.bottomMargin = marginBottom + DensityUtils.dip2px(getContext(), 6.0F);
        }
        //指示器是否显示
        if (indicatorMode == 0) {
            indicatorGroup.setVisibility(INVISIBLE);
        } else if (indicatorMode == 1) {
            indicatorGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the items (one indicator dot each) and starts the auto scroll when there are two or
     * more; the listener loads the images and hears the page changes and item clicks.
     */
    public void setBannerItems(List<T> items, BannerListener<T> listener) {
        // Calls made before inflation, or with a null list, are ignored and keep the previous
        // items.
        if (!hasViews() || items == null) {
            return;
        }
        this.items = items;
        this.listener = listener;
        itemCount = items.size();
        // Old dots are removed first, so calling this again leaves exactly one dot per current
        // item.
        indicatorGroup.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            RadioButton dot = new RadioButton(getContext());
            dot.setId(View.generateViewId());
            dot.setButtonDrawable(R.drawable.paybase__banner_indicator);
            indicatorGroup.addView(dot);
        }
        adapter = new BannerPagerAdapter<>(getContext(), items, listener, imagePaddingLeft, imagePaddingRight);
        viewPager.setAdapter(adapter);
        setViewPagerListener(viewPager);
        // An empty list gets no start position and no checked dot, and startAutoScroll does
        // nothing because itemCount is 0.
        if (itemCount > 0) {
            // Starts in the middle of the endless run, on the first item, so both directions scroll.
            int start = itemCount > 1 ? Integer.MAX_VALUE / 2 / itemCount * itemCount : 0;
            // With 4 items, start is 1073741823 / 4 * 4 = 1073741820, and 1073741820 % 4 = 0, so
            // the first item shows with about a billion pages on either side. The jump is not
            // animated.
            viewPager.setCurrentItem(start, false);
            indicatorGroup.check(indicatorGroup.getChildAt(0).getId());
        }
        startAutoScroll();
    }

    private boolean hasViews() {
        return viewPager != null && indicatorGroup != null;
    }

    /**
     * 设置轮播图监听，以及轮播图触摸监听
     */
    private void setViewPagerListener(ViewPager viewPager) {
        // Clearing first keeps a repeat call from adding a second listener, which would report
        // each page change twice.
        viewPager.clearOnPageChangeListeners();//取消之前的监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The same modulo the adapter uses, so the dot at this index and
                // items.get(currentPos) match the image on screen.
                int currentPos = i % adapter.getItemCount();
                indicatorGroup.check(indicatorGroup.getChildAt(currentPos).getId());
                if (listener != null) {
                    listener.onPageSelected(items.get(currentPos), currentPos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setOnTouchListener(BannerTouchListener.create(this));
    }

    /**
     * A drag cancels the pending scroll, and lifting or cancelling the touch restarts it with a
     * full interval. Returning false leaves the event to the ViewPager so swiping still works.
     */
    boolean handleTouch(View view,MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            stopAutoScroll();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return false;
    }

    private void startAutoScroll() {
        //最少需要2张图才开启轮播
        if (hasViews() && itemCount >= 2) {
            // Removing any pending task first ensures only one autoScrollTask is queued, so
            // repeated starts do not speed up the scrolling.
            stopAutoScroll();
            if (handler == null) {
                // A Handler made this way posts to the looper of the thread that first starts
                // scrolling, normally the UI thread.
                handler = new Handler();
            }
            handler.postDelayed(autoScrollTask, intervalMillis);
        }
    }

    private void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    public int getImagePaddingLeft() {
        return imagePaddingLeft;
    }

    public int getImagePaddingRight() {
        return imagePaddingRight;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Regaining window focus restarts the loop, which again requires inflated views and at
            // least two items.
            startAutoScroll();
        } else {
            stopAutoScroll(); //失去焦点时停止轮播
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending task so it does not keep running and moving the pager after the view
        // leaves the window.
        stopAutoScroll();
    }

    public interface BannerItem {

        String getImgUrl();
    }

    /**
     * Callbacks from the banner. loadImage runs for each page view created, onPageSelected for
     * each page change, and onItemClick then onItemTap for each click, and each passes an item
     * index from 0 to size minus 1.
     */
    public interface BannerListener<T> {

        void loadImage(ImageView imageView, String imgUrl);

        void onPageSelected(T t, int index);

        void onItemClick(T t, int index);

        void onItemTap(T t, int index);
    }
}
