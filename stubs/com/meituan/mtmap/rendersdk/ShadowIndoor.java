/*
 * Stand-in for the native indoor layer (part of the map renderer stand-in, see MapEngine). The
 * stand-in has no indoor maps, so the calls change nothing.
 */
package com.meituan.mtmap.rendersdk;

import org.robolectric.annotation.Implements;

@Implements(value = Indoor.class, isInAndroidSdk = false)
public class ShadowIndoor {
}
