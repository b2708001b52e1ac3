package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.utils.BitmapFileUtils;
import com.meituan.retail.c.android.widget.ShareDialog;
import com.meituan.retail.common.android.image.utils.ImageLoaderHelper;
import com.meituan.retail.core.android.image.ImageCallback;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.h;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share panel of the app's RETShare handlers (order coupon, goods detail, rank board): WeChat friends and
 * moments, as CookbookShareHelper shares a cookbook. The promise resolves true when the chosen channel's share
 * completes, and is rejected without a page, on unreadable data, when the share fails or when the panel closes
 * without a channel.
 */
final class SharePanel implements ShareDialog.ShareListener, OnShareListener, DialogInterface.OnDismissListener {
    private final Activity activity;
    private final ShareBaseBean bean;
    private final Promise promise;
    private boolean chosen;

    private SharePanel(Activity activity, ShareBaseBean bean, Promise promise) {
        this.activity = activity;
        this.bean = bean;
        this.promise = promise;
    }

    /** The content of JSON share data: title, content, url, image; miniProgramId and path make a mini-program card. */
    static void show(Activity activity, String data, Promise promise) {
        try {
            JSONObject info = new JSONObject(data);
            ShareBaseBean bean = new ShareBaseBean(info.optString("title"), info.optString("content"),
                    info.optString("url", null), info.optString("image", null));
            bean.h(info.optString("miniProgramId", null));
            bean.g(info.optString("path", null));
            show(activity, bean, promise);
        } catch (JSONException e) {
            promise.reject(e);
        }
    }

    /** Shows the panel on the main thread; a null activity (no page attached) rejects. */
    static void show(final Activity activity, final ShareBaseBean bean, final Promise promise) {
        if (activity == null) {
            promise.reject("-1", "no activity");
            return;
        }
        activity.runOnUiThread(() -> {
            SharePanel panel = new SharePanel(activity, bean, promise);
            ShareDialog dialog = new ShareDialog(activity, panel, bean.imageUrl, bean.title, bean.url);
            dialog.setOnDismissListener(panel);
            dialog.show();
        });
    }

    @Override
    public void onShareFriend() {
        share(IShareBase.ShareType.WEIXIN_FRIEDN);
    }

    @Override
    public void onShareFriendCircle() {
        share(IShareBase.ShareType.WEIXIN_CIRCLE);
    }

    /** A picture share goes out as the image's file, which the app's image loader fetches first. */
    private void share(final IShareBase.ShareType type) {
        chosen = true;
        if (!bean.image) {
            h.a(activity, type, bean, this);
            return;
        }
        ImageLoaderHelper.loadUrl(bean.imageUrl, new ImageCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                File file = BitmapFileUtils.saveBitmap(bitmap, "share" + File.separator + System.currentTimeMillis() + ".jpg");
                if (file == null) {
                    onFail(url);
                    return;
                }
                bean.c(file.getPath());
                h.a(activity, type, bean, SharePanel.this);
            }

            @Override
            public void onFail(String url) {
                promise.reject("-1", "no picture " + url);
            }
        });
    }

    @Override
    public void onShareResult(IShareBase.ShareType type, ShareStatus status) {
        if (status == ShareStatus.COMPLETE) {
            promise.resolve(true);
        } else {
            promise.reject("-1", type + " share " + status);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!chosen) {
            promise.reject("-1", "share cancelled");
        }
    }
}
