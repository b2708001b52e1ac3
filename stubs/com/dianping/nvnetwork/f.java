// Stand-in for nvnetwork's global settings (outside code; callers know them only as "f" and its members): keeps what the
// app sets at start-up (app id, tag, uuid provider, debug and background flags) and hands the app id back.
package com.dianping.nvnetwork;

import android.content.Context;

public final class f {
    private static int appId;
    private static String tag;
    private static a uuidProvider;
    private static boolean debug;
    private static boolean background;
    private static boolean enabled;
    private static int debugLevel;
    private static int errorDebugLevel;

    private f() {
    }

    /** Supplies the device uuid for requests. */
    public interface a {
        String a();
    }

    public static void a(Context context, int appId, int source, String tag, a uuidProvider) {
        f.appId = appId;
        f.tag = tag;
        f.uuidProvider = uuidProvider;
    }

    /** The app id given at start-up. */
    public static int a() {
        return appId;
    }

    public static void a(boolean debug) {
        f.debug = debug;
    }

    public static void a(int level) {
        debugLevel = level;
    }

    public static void b(boolean enabled) {
        f.enabled = enabled;
    }

    /** True while the app is in the background. */
    public static void c(boolean background) {
        f.background = background;
    }

    public static void c(int level) {
        errorDebugLevel = level;
    }
}
