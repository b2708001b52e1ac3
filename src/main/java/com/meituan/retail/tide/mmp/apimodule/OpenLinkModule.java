/*
 * Opens a URL for the mini-program from the app's current foreground activity. "openLink" sends
 * URLs under the environment's base URL plus "mrn" through Navigator, and any other URL to the
 * system as an ACTION_VIEW intent. "openWeb" starts TideWebActivity with the URL. Failures come
 * back as JSON holding a "reason" text.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.mmp.main.IApiCallback;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.knb.TideWebActivity;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序打开链接
 * 1. openLink
 * 2. openWeb
 */

public class OpenLinkModule extends CustomBaseModule.OpenLinkBaseModule {

    @Override
    protected void handle(String apiKey, CustomBaseModule.OpenLinkParams param, IApiCallback callback) {
        // Null params and a missing host activity are checked before the key is read, for both
        // keys, and each fails with its own reason.
        if (param == null) {
            callback.onFail(buildFailJson("param is null"));
            return ;
        }

        Activity activity = TideApplication.getCurrentActivity();
        if (activity == null) {
            callback.onFail(buildFailJson("no host activity"));
            return ;
        }

        String url = param.url;
        if ("openLink".equals(apiKey)) {
            if (TextUtils.isEmpty(url)) {
                callback.onFail(buildFailJson("url is null"));
                return;
            }
            // The prefix is the base URL followed directly by "mrn": with base B, any URL starting
            // with B + "mrn" goes to Navigator, and anything else goes to the system intent.
            if(url.startsWith(AppDelegate.getEnvironment().getBaseUrl() + "mrn")) {
                Navigator.open(activity, url);
                callback.onSuccess(null);
            } else {
                Uri uri = Uri.parse(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    activity.startActivity(intent);
                    callback.onSuccess(null);
                } catch (Throwable t) {
                    callback.onFail(buildFailJson("jump failed"));
                }
            }

        } else if ("openWeb".equals(apiKey)) {
            TideWebActivity.start(activity,url);
            callback.onSuccess(null);
        }
    }

    /**
     * Builds {"reason": text}; on JSONException the trace is printed and the object is returned
     * anyway.
     */
    private JSONObject buildFailJson(String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
