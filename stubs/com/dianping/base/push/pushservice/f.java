// Stand-in for the push SDK's facade (outside code; its own process, its server and the vendor pushes can't be had).
// It keeps the config and the settings the app gives it and issues the push token, once per install. Started
// (a(Context)), it sends the app the token broadcast, as the SDK does once it is registered. Pass-through messages and
// status changes come from the push server: the launcher's `broadcast` step sends those broadcasts.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class f {

    /** The app's config, once init was called. */
    public static h g;
    /** The app's name, from the config. */
    public static String b;
    /** The app key init was given. */
    public static String appKey;
    /** Settings as given: the O+ service mode, pass-through, debug, and whether the app is in the background. */
    public static boolean serviceMode, passThrough, debug, background;
    /** The vendor pushes registered, in order. */
    public static final List<Object> vendorPushes = new ArrayList<>();

    private f() {
    }

    /** The push token of this install. */
    public static synchronized String f(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "push_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    public static void a(boolean serviceMode) {
        f.serviceMode = serviceMode;
    }

    public static void a(Context context, h config, String appKey) {
        g = config;
        b = config.d();
        f.appKey = appKey;
    }

    public static void c(boolean passThrough) {
        f.passThrough = passThrough;
    }

    public static void a(Context context, boolean debug) {
        f.debug = debug;
    }

    public static void b(boolean background) {
        f.background = background;
    }

    public static void a(com.dianping.xiaomipush.a push) {
        vendorPushes.add(push);
    }

    public static void a(com.dianping.huaweipush.a push) {
        vendorPushes.add(push);
    }

    /** Starts the service: the app hears the token (com.dianping.dpmtpush.RECEIVE_TOKEN, within the package). */
    public static void a(Context context) {
        f(context);
        context.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN").setPackage(context.getPackageName()));
    }
}
