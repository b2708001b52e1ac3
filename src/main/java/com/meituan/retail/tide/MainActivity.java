/*
 * Routes deep-link intents. A URI with an mmp path segment becomes a HeraActivity launch carrying
 * its query parameters as JSON; any other URI is re-sent as a view intent limited to this package.
 * On a fresh create the launch intent goes through onNewIntent after a delay, so first launches
 * and later intents share one route. It also starts an update check and enables WebView debugging
 * outside production.
 */
package com.meituan.retail.tide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.update.AppUpdateManager;
import com.meituan.retail.tide.utils.BuildFlags;

import org.json.JSONObject;

/**
 * 接收外层Scheme，解析出json
 */
public class MainActivity extends HeraActivity {
    private static final String TAG = "MainActivity";
    private final Handler handler = new Handler();
    /**
     * The runnable is kept in a field so onDestroy can remove this same instance from the handler.
     */
    private final Runnable jumpRunnable = () -> MainActivity.this.redispatchIntent();

    private void redispatchIntent() {
        onNewIntent(getIntent());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BuildFlags.isProdEnv()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        AppUpdateManager appUpdateManager = new AppUpdateManager(this);
        appUpdateManager.checkUpdate();
        User user = UserCenter.getInstance(this).getUser();
        String token = user != null ? user.token : "";
        // Only whether a token exists is logged; the token itself is masked.
        LogUtils2.log("nativeUserModule", "MainActivity user token:" + (TextUtils.isEmpty(token) ? "" : "***"));
        LogUtils2.log(TAG, "onCreate intent:" + getIntent());

        // re-dispatch the launch intent after a short delay, only on a fresh launch
        if (savedInstanceState == null) {
            // A recreated activity skips this step, so a restored instance does not launch the
            // target a second time.
            handler.postDelayed(jumpRunnable, 100);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils2.log(TAG, "onNewIntent intent:" + intent);
        if (intent == null || intent.getData() == null) {
            LogUtils2.log(TAG, "onNewIntent null");
            return;
        }

        Uri intentUri = intent.getData();
        // Matches any path segment equal to mmp, not only the first one.
        if (intentUri.getPathSegments().contains("mmp")) {
            JSONObject urlParams = parseMmpParams(intentUri);

            String appId = urlParams.optString("_appId");
            if (!TextUtils.isEmpty(appId)) {
                LogUtils2.log(TAG, "jump HeraActivity appId" + appId);
                // For a path with the query _appId=abc&x=1, the extras are appId abc, srcAppId abc
                // and extraData {"_appId":"abc","x":"1"}; without _appId nothing is launched.
                Intent it = new Intent(MainActivity.this, HeraActivity.class);
                it.putExtra("appId", appId);
                it.putExtra("srcAppId", appId);
                it.putExtra("extraData", urlParams.toString());
                startActivity(it);
            }
        } else {
            try {
                LogUtils2.log(TAG, "onNewIntent open otherIntent:" + intentUri);
                Intent otherIntent = new Intent(Intent.ACTION_VIEW);
                otherIntent.setData(intentUri);
                // Limiting the package keeps the view intent inside this app; if no activity here
                // handles the URI, the exception is caught and logged.
                otherIntent.setPackage(getPackageName());
                startActivity(otherIntent);
            } catch (Exception e) {
                LogUtils2.log(TAG, e.getMessage());
            }
        }
    }

    private JSONObject parseMmpParams(Uri intentUri) {
        JSONObject params = new JSONObject();
        if (intentUri == null || intentUri.getQueryParameterNames() == null) {
            return params;
        }
        for (String name : intentUri.getQueryParameterNames()) {
            try {
                // For a repeated key only the first value is kept, because getQueryParameter
                // returns the first occurrence.
                params.put(name, intentUri.getQueryParameter(name));
            } catch (Exception e) {
                LogUtils2.log(TAG, "generateMMPParams error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a re-dispatch after destruction if the activity
        // closes within the delay.
        handler.removeCallbacks(jumpRunnable);
    }
}
