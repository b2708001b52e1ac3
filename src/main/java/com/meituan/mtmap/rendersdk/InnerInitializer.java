package com.meituan.mtmap.rendersdk;

import android.content.Context;
import android.util.Log;

import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoader;

/**
 * Set-up of the render library and the gate in front of every native call: native code may be
 * used only once the library loader has loaded the renderer.
 */
public final class InnerInitializer {
    private static final String TAG = "InnerInitializer";
    private static final String VERSION = "1.0.0";
    private static Context appContext;

    private InnerInitializer() {
    }

    public static synchronized void initInnerSDK(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * @param caller names the calling method; it is logged when the renderer is missing
     */
    public static boolean canNativeBeUsed(String caller) {
        if (LibraryLoader.isLoaded()) {
            return true;
        }
        Log.w(TAG, "render library not loaded, skipped: " + caller);
        return false;
    }

    public static String getVersion() {
        return VERSION;
    }
}
