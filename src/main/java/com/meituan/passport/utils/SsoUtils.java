package com.meituan.passport.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.meituan.passport.R;
import com.meituan.passport.sso.SSOInfo;

import rx.functions.Action0;

/**
 * Logins with other apps' sessions and the third-party entries: the failure notice and the
 * tracking of what the login screens (type) offered and the user chose.
 */
public class SsoUtils {
    private static final SsoUtils INSTANCE = new SsoUtils();

    public static SsoUtils getInstance() {
        return INSTANCE;
    }

    public void handleError(Activity activity, String scene) {
        trackFailure(activity, scene);
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.passport_sso_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The login with this session has started: the chooser (callback) closes.
     */
    public void login(Activity activity, SSOInfo info, Action0 callback) {
        track(activity, "sso_login", info.packagename);
        if (callback != null) {
            callback.call();
        }
    }

    public void trackExposure(Activity activity, String type, String item) {
        track(activity, "exposure/" + type, item);
    }

    public void trackClick(Activity activity, String type, String item) {
        track(activity, "click/" + type, item);
    }

    public void trackFailure(Activity activity, String type) {
        track(activity, "failure", type);
    }

    public void trackSuccess(Activity activity, String type) {
        track(activity, "success", type);
    }

    private void track(Activity activity, String event, String value) {
        Log.i("passport_track", (activity == null ? "" : activity.getClass().getSimpleName()) + " " + event + " " + value);
    }
}
