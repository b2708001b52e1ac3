package com.meituan.passport.plugins;

import android.content.Intent;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.OAuthResult;

import java.util.Collections;
import java.util.List;

/**
 * Third-party login: which entries the login page offers, the screen that signs in with each, and
 * how its answer is read. Without an app hook there are none.
 */
public class OAuthHook {
    public Intent createOAuthLoginIntent(String type) {
        return null;
    }

    public List<OAuthItem> getOAuthItems() {
        return Collections.emptyList();
    }

    public OAuthResult processOAuthActivityResult(Intent data) {
        return null;
    }

    public String processOAuthFailedResult(Intent data) {
        return null;
    }

    public String getQQAppId() {
        return null;
    }
}
