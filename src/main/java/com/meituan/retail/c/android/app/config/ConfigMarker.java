package com.meituan.retail.c.android.app.config;

/**
 * The app's settings that AppDelegate hands to the c-layer (AppDelegate.getConfig()).
 */
public interface ConfigMarker {

    /** The app's base URL, whose scheme and host the sign-in pages use. */
    String getBaseUrl();

    /** The QQ app id for QQ sign-in. */
    String getQQAppId();
}
