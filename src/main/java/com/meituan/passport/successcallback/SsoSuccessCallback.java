package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginResultHandler;
import com.meituan.passport.utils.SsoUtils;

/**
 * Ends a login with another app's session, started from a login screen (scene).
 */
public class SsoSuccessCallback implements ResultCallback<User> {
    private final Fragment fragment;
    private final String scene;
    private final boolean track;

    public SsoSuccessCallback(Fragment fragment, String scene, boolean track) {
        this.fragment = fragment;
        this.scene = scene;
        this.track = track;
    }

    @Override
    public void onResult(User user) {
        if (track) {
            SsoUtils.getInstance().trackSuccess(fragment.getActivity(), scene);
        }
        LoginResultHandler.handle(user, fragment.getActivity(), LoginResultHandler.TYPE_SSO);
    }
}
