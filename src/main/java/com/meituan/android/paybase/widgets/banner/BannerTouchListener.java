/*
 * Touch listener that hands each touch on the banner's pager to BannerView.handleTouch and returns
 * that result, which lets the banner pause and resume auto scrolling.
 */
package com.meituan.android.paybase.widgets.banner;

import android.view.MotionEvent;
import android.view.View;

final class BannerTouchListener implements View.OnTouchListener {

    private final BannerView bannerView;

    private BannerTouchListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    public static View.OnTouchListener create(BannerView bannerView) {
        return new BannerTouchListener(bannerView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return bannerView.handleTouch(view, motionEvent);
    }
}
