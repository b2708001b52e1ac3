/*
 * Supplies device identifiers with fallbacks. getDeviceId never throws and falls back to the fixed
 * "DeviceId0", while getImei returns null when no IMEI can be read.
 */
package com.meituan.retail.c.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
    /**
     * Android Q 及以上使用统计sdk提供的设备标识，获取失败时降级为默认值
     */
    public static String getDeviceId(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String deviceId = com.meituan.android.common.statistics.StatisticsManager.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "DeviceId0"; //deviceID 为空降级处理
                }
                return deviceId;
            } else {
                // Below Q the Android ID is returned as is, with no fallback for an empty value.
                return com.sankuai.common.utils.DeviceIdUtils.getAndroidId(context);
            }

        } catch (Exception e) {
            LogUtils2.error("throwable", "", e);
        }
        return "DeviceId0";
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            if (tm != null) {
                // Without the phone-state permission this throws SecurityException, which the
                // catch turns into null; the lint suppression only silences the build check.
                imei = tm.getDeviceId();
            }
            if (!TextUtils.isEmpty(imei)) {
                return imei.trim();
            }
        } catch (Exception e) {
            LogUtils2.error("throwable", "getImei", e);
        }
        return null;
    }
}
