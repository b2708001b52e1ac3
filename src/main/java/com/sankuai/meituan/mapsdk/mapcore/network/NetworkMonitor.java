/*
 * Process-wide monitor built on com.dianping.monitor.impl.a with double-checked locking, so only
 * the first call's context and appId are used and later arguments are ignored. It supplies
 * getUnionid from the "dpid" string in the preference file named after the package, or "" when
 * that string is absent.
 */
package com.sankuai.meituan.mapsdk.mapcore.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class NetworkMonitor extends com.dianping.monitor.impl.a {
    // 单例模式
    @SuppressLint("StaticFieldLeak")
    private static volatile NetworkMonitor instance = null;
    private final SharedPreferences preferences;

    private NetworkMonitor(Context context, int appId) {
        super(context, appId);
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static NetworkMonitor getInstance(Context context, int appId) {
        if (instance == null) {               //检查实例，如果不存在，就进入同步块
            synchronized (NetworkMonitor.class) {        //同步块，只有第一次调用时才被执行
                if (instance == null) {           //在次检查实例，如果不存在，就初始化新实例
                    // The application context is stored so the static field doesn't keep an
                    // Activity alive.
                    instance = new NetworkMonitor(context.getApplicationContext(), appId);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getUnionid() {
        String result = preferences.getString("dpid", null);
        if (result == null) return "";
        return result;
    }
}
