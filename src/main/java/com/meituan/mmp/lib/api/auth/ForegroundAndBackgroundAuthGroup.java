package com.meituan.mmp.lib.api.auth;

import android.content.Context;

/**
 * A scope used in the foreground and its background form as one setting: refused (0), allowed
 * while the app is in use (1), or allowed in the background too (2).
 */
public class ForegroundAndBackgroundAuthGroup {
    final AuthScope foregroundScope;
    final AuthScope backgroundScope;

    ForegroundAndBackgroundAuthGroup(AuthScope foregroundScope, AuthScope backgroundScope) {
        this.foregroundScope = foregroundScope;
        this.backgroundScope = backgroundScope;
    }

    String getTitle() {
        return AuthManager.scopeDisplayName(foregroundScope != null ? foregroundScope.scope : backgroundScope.scope);
    }

    int getStatus() {
        if (backgroundScope != null && backgroundScope.granted) {
            return 2;
        }
        return foregroundScope != null && foregroundScope.granted ? 1 : 0;
    }

    String getStatusText() {
        switch (getStatus()) {
            case 2:
                return "允许";
            case 1:
                return "仅在使用中允许";
            default:
                return "不允许";
        }
    }

    /**
     * Stores the choice for each scope of the group: the foreground one is granted from 1, the
     * background one only at 2.
     */
    static void saveStatus(Context context, String appId, ForegroundAndBackgroundAuthGroup group, int selected) {
        if (group.foregroundScope != null) {
            group.foregroundScope.granted = selected >= 1;
            AuthManager.saveScopeStatus(context, appId, group.foregroundScope.scope, selected >= 1);
        }
        if (group.backgroundScope != null) {
            group.backgroundScope.granted = selected == 2;
            AuthManager.saveScopeStatus(context, appId, group.backgroundScope.scope, selected == 2);
        }
    }
}
