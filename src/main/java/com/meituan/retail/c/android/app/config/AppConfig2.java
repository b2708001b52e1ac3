package com.meituan.retail.c.android.app.config;

import com.meituan.retail.client.android.app.RetailPreferences;

public class AppConfig2 {
    private static AppConfig2 instance;
    private RetailPreferences hornConfig;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    /**
     * Passes an empty string as the default for missing keys.
     */
    public String getString(String key) {
        return getHornConfig().getString(key, "");
    }

    private RetailPreferences getHornConfig() {
        if (hornConfig == null) {
            hornConfig = RetailPreferences.getInstance("retail_horn_mrn");
        }
        return hornConfig;
    }
}
