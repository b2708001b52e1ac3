package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;

import com.facebook.react.bridge.Promise;

/**
 * The app's RETShare.shareOrderCoupon: an order's coupon, from its JSON share data, through the share panel.
 */
public class OrderCouponShareModule implements ShareModule.OrderCouponShare {
    @Override
    public void shareOrderCoupon(Activity activity, String data, Promise promise) {
        SharePanel.show(activity, data, promise);
    }
}
