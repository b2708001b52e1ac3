package com.meituan.passport;

import android.text.TextUtils;

/**
 * The app's sign-in settings: the joint-login key (which turns on login with other apps' sessions)
 * and whether the login page asks for the privacy policy first.
 */
public class PassportConfig {
    private static final PassportConfig INSTANCE = new PassportConfig();
    private static boolean policyEnabled;

    private String joinKey;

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
        policyEnabled = enabled;
        return this;
    }

    public static boolean isPolicyEnabled() {
        return policyEnabled;
    }

    /**
     * Sessions of other apps can only be shared under a joint-login key.
     */
    public boolean isSsoEnabled() {
        return !TextUtils.isEmpty(joinKey);
    }

    /**
     * Optional sign-in features ("china_mobile", "china_telecom" carrier login) are on unless the
     * system property passport.feature.NAME is "false".
     */
    public static boolean isFeatureEnabled(String feature) {
        return !"false".equals(System.getProperty("passport.feature." + feature));
    }
}
