/*
 * Receives remote config pushes and stores each top-level key in the preference store
 * "retail_horn_mrn", and getString reads those values back. One shared instance does both jobs and
 * opens the store lazily on first use.
 */
package com.meituan.retail.c.android.app.config;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.client.android.app.RetailPreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig2 implements HornCallback {
    private static AppConfig2 instance;
    private RetailPreferences hornConfig;

    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    public String getString(String key) {
        // A key that was never pushed reads as the empty string.
        return getHornConfig().getString(key, "");
    }

    /**
     * The remote config "retail_horn_mrn" (registered at the MRN start): each key's value, a route's model JSON under
     * its path, is kept in the store.
     */
    @Override
    public void onChanged(boolean success, String result) {
        if (!success) {
            return;
        }
        try {
            // A malformed payload throws here, so nothing is written. Keys absent from a later
            // payload keep their old values. Nested values are stored as JSON text, so
            // {"a":{"x":1}} stores {"x":1} under "a".
            JSONObject config = new JSONObject(result);
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                getHornConfig().putString(key, config.get(key).toString());
            }
        } catch (JSONException ignored) {
        }
    }

    private RetailPreferences getHornConfig() {
        if (hornConfig == null) {
            hornConfig = RetailPreferences.getInstance("retail_horn_mrn");
        }
        return hornConfig;
    }
}
