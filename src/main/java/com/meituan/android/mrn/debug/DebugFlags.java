/*
 * Holds process-wide debug switches as static fields and answers questions about the app build.
 * Debug mode, debug enabled and prod mode are plain static flags with setters. The deprecated
 * legacy fields sit beside them and are not read here. The context-based checks combine the app's
 * debuggable flag, the stored "mrn_debug_kit" value and the red-box setting from ConfigProvider.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.StorageUtils;
import com.meituan.android.mrn.config.ConfigProvider;

/**
 * 全局调试标记
 */

public final class DebugFlags {
    @Deprecated
    public static boolean legacyDebugMode = false;

    @Deprecated
    public static boolean legacyProdMode = true;

    @Deprecated
    public static boolean legacyDebugEnabled = false;

    /**
     * MRN的调试模式
     */
    private static boolean debugMode = false;


    /**
     * 是否处于debug模式
     *
     * @return true 为debug模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 设置是否处于debug模式
     *
     * @param debugMode true 为debug模式, false不为
     */
    public static void setDebugMode(boolean debugMode) {
        DebugFlags.debugMode = debugMode;
        // Also copies the value into the static field com.facebook.react.util.e.a, so that field
        // follows each change made through this setter.
        com.facebook.react.util.e.a = debugMode;
    }

    private static boolean debugEnabled = false;

    /**
     * @return 是否启用调试
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        DebugFlags.debugEnabled = debugEnabled;
    }

    private static boolean prodMode = true;

    public static boolean isProdMode() {
        return prodMode;
    }

    public static void setProdMode(boolean prodFlag) {
        DebugFlags.prodMode = prodFlag;
    }

    /**
     * 是否启用DebugKit
     * @param context
     * @return
     */
    public static boolean isDebugKitEnabled(Context context) {
        return StorageUtils.getBoolean(context, "mrn_debug_kit", false);
    }

    /**
     * 是否为debug包
     * @param context
     * @return
     */
    public static boolean isDebuggable(Context context) {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception, such as one
            // from a null context, gives false.
            return (context.getApplicationContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否启用RedBox
     * @param context
     * @return
     */
    public static boolean isRedBoxEnabled(Context context) {
        try {
            boolean isNotDebuggable = !isDebuggable(context);
            boolean disableRnRedBox = ConfigProvider.getInstance().isRnRedBoxDisabled();
            // True only for a debuggable app whose red box is not disabled in the config.
            return isNotDebuggable || disableRnRedBox ? false : true;
        } catch (Exception e) {
        }
        // If reading the config throws, the red box stays enabled.
        return true;
    }

    /**
     * 是否显示调试工具，debug包+debugkit
     *
     * @return
     */
    public static boolean shouldShowDebugTools(Context context) {
        try {
            boolean isDebuggable = isDebuggable(context);
            // Either a debuggable build or the stored debug-kit switch is enough.
            return isDebuggable || isDebugKitEnabled(context);
        } catch (Exception e) {
        }
        return false;
    }

    public static String getBuildType() {
        return isProdMode() ? "prod" : "dev";
    }
}
