package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.CIPStorageCenterAdapater;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's settings (switches such as "useOffline", limits such as "alog_upload_limit"), kept in
 * one CIP storage channel and read through the SharedPreferences interface. Parts that cache a
 * setting register for change notices.
 */
public class ConfigCenter {
    private static final String CHANNEL = "locate_config";
    private static SharedPreferences sPreferences;
    private static Context sContext;
    private static final CopyOnWriteArrayList<ConfigChangeListener> sListeners = new CopyOnWriteArrayList<>();

    public interface ConfigChangeListener {
        void onLocateConfigChange();

        void onCollectConfigChange();

        void onTrackConfigChange();
    }

    /** The settings of the application context (a new application context gets its own). */
    public static synchronized SharedPreferences getConfigSharePreference(Context context) {
        if (context != null && (sPreferences == null || sContext != context.getApplicationContext())) {
            sContext = context.getApplicationContext();
            sPreferences = new CIPStorageCenterAdapater(CIPStorageCenter.instance(context, CHANNEL));
        }
        return sPreferences;
    }

    public static SharedPreferences getConfigSharePreference() {
        return getConfigSharePreference(ContextProvider.getContext());
    }

    public static void addConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }
}
