/*
 * Adapts the login request's result callback to OAuthFragment.onLoginSuccess by casting the result
 * object to User; a result of another type throws ClassCastException.
 */
package com.meituan.passport.mtui.oauth;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;

final class OAuthLoginResultCallback implements ResultCallback {
    private final OAuthFragment fragment;

    private OAuthLoginResultCallback(OAuthFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(OAuthFragment fragment) {
        return new OAuthLoginResultCallback(fragment);
    }

    @Override
    public void onResult(Object o) {
        fragment.onLoginSuccess((User) o);
    }
}
