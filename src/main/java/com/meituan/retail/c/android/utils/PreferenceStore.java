/*
 * Lazily created singleton that stores app flags through SecurePreferences, always under one fixed
 * store name. Public accessors pass a literal key to two private helpers: putValue picks the typed
 * setter from the value's runtime class, and getBooleanValue reads the flag back with a
 * caller-supplied default.
 */
package com.meituan.retail.c.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.client.android.app.SecurePreferences;

@LogComponent(module = "pref", clazz = "SharePreferenceUtils")
public class PreferenceStore {

    private static PreferenceStore instance;

    private Logger2 logger = Logger2.LoggerFactory.getLogger(PreferenceStore.class);

    private PreferenceStore() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; the context
     * argument is not kept.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Dispatches on the boxed value's runtime type, so setPushTokenReported(true) autoboxes to
     * Boolean and reaches putBoolean; a null or a value of any type other than the five listed
     * matches no branch and is not written.
     */
    @SuppressLint("ApplySharedPref")
    private void putValue(String key, Object value) {
        if (value instanceof Boolean) {
            SecurePreferences.getInstance().putBoolean(key, (boolean) value, "sp_zhangyu");
        } else if (value instanceof Float) {
            SecurePreferences.getInstance().putFloat(key, (float) value, "sp_zhangyu");
        } else if (value instanceof Integer) {
            SecurePreferences.getInstance().putInt(key, (int) value, "sp_zhangyu");
        } else if (value instanceof Long) {
            SecurePreferences.getInstance().putLong(key, (long) value, "sp_zhangyu");
        } else if (value instanceof String) {
            SecurePreferences.getInstance().putString(key, (String) value, "sp_zhangyu");
        }
    }

    /**
     * Uses the same store name as putValue, so keys written there are read back here; defaultValue
     * is handed through to SecurePreferences.
     */
    private boolean getBooleanValue(String key, boolean defaultValue) {
        return SecurePreferences.getInstance().getBoolean(key, defaultValue, "sp_zhangyu");
    }

    private final String cityListKey = "city_list";
    private final String firstOpenAppKey = "is_first_open_app";
    private final String activityWindowTodayKeyPrefix = "is_show_activity_window_today_";
    private final String activityWindowPoiTimeKey = "key_show_activity_window_poi_time";
    private final String activityWindowIdTimeKey = "key_show_activity_window_id_time";
    private final String addCartListSkuTimeKey = "key_show_add_cart_list_sku_time";
    private final String mineInviteShownKey = "key_mine_invite_is_show";
    private final String mineGroupShownKey = "key_mine_group_is_show";
    private final String mineWxNoPassportKeyFormat = "mine_wx_nopassport_%s";

    /**
     * Writes under the literal key pushTokenReported, which isPushTokenReported must match
     * exactly.
     */
    public void setPushTokenReported(boolean reported) {
        putValue("pushTokenReported", reported);
    }

    /**
     * Answers false until setPushTokenReported has stored a value.
     */
    public boolean isPushTokenReported() {
        return getBooleanValue("pushTokenReported", false);
    }
}
