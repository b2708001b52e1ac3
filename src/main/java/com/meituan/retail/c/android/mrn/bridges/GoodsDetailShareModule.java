package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;

import com.facebook.react.bridge.Promise;

/**
 * The app's RETShare.shareGoodsDetailShareInfo: a goods detail page, from its JSON share data, through the share panel.
 */
public class GoodsDetailShareModule implements ShareModule.GoodsDetailShare {
    @Override
    public void shareGoodsDetail(Activity activity, String data, Promise promise) {
        SharePanel.show(activity, data, promise);
    }
}
