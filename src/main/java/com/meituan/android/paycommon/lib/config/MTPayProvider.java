package com.meituan.android.paycommon.lib.config;

import android.location.Location;

import java.util.Map;

/**
 * What the pay SDK asks the app for: its pay server, the device and app facts sent with every pay
 * request, the signed-in user, and the resources the app replaces.
 */
public interface MTPayProvider {

    /**
     * The pay pages' resources that the app may replace with its own (see PayConfig).
     */
    enum ResourceId {
    }

    /** The pay server's base URL. */
    String b();

    Map<ResourceId, Integer> c();

    /** Screen resolution. */
    String d();

    /** The app's environment name. */
    String e();

    /** The OS version. */
    String f();

    Location g();

    /** When the app started. */
    String h();

    String i();

    /** The signed-in user's id. */
    String j();

    String k();

    /** The pay pages' user agent. */
    String l();

    String m();

    int n();

    /** The pay app key. */
    String o();

    /** The device fingerprint. */
    String p();

    /** The signed-in user's token. */
    String q();

    com.meituan.android.paybase.login.a u();
}
