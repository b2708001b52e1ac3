package com.meituan.passport;

import android.text.TextUtils;

/**
 * The app's sign-in settings: joint login (signing in with the sessions of the other apps that share
 * the joint-login key) and the optional features.
 */
public class PassportConfig {
    private static final PassportConfig INSTANCE = new PassportConfig();

    private String joinKey;
    private boolean enabled;

    public static PassportConfig getInstance() {
        return INSTANCE;
    }

    public PassportConfig setJoinKey(String joinKey) {
        this.joinKey = joinKey;
        return this;
    }

    public String getJoinKey() {
        return joinKey;
    }

    public PassportConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isSsoEnabled() {
        return enabled && !TextUtils.isEmpty(joinKey);
    }

    /**
     * The app asks for the privacy policy at its first start (LaunchPrivacyPolicyHelper), so the
     * login page does not ask again.
     */
    public static boolean isPolicyEnabled() {
        return false;
    }

    /**
     * Optional sign-in features ("china_mobile", "china_telecom" carrier login) are on unless the
     * system property passport.feature.NAME is "false".
     */
    public static boolean isFeatureEnabled(String feature) {
        return !"false".equals(System.getProperty("passport.feature." + feature));
    }
}
