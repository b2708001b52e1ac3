package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.sankuai.android.share.bean.ShareBaseBean;

/**
 * The app's RETShare.shareRankBoard: the board's picture (its first image) through the share panel.
 */
public class RankBoardShareModule implements ShareModule.RankBoardShare {
    @Override
    public void shareRankBoard(Activity activity, int shareIconType, int noteType, ReadableArray imgUrls,
                               ReadableMap dismissKeyboard, Promise promise) {
        if (imgUrls.size() == 0) {
            promise.reject("-1", "no picture");
            return;
        }
        ShareBaseBean bean = new ShareBaseBean("", "", null, imgUrls.getString(0));
        bean.a(true);
        SharePanel.show(activity, bean, promise);
    }
}
