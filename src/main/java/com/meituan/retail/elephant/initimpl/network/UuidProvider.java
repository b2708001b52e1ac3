/*
 * Singleton adapter that implements f.a for SharkInitializer. Its a() returns the base
 * UuidProvider's nullable UUID, read fresh on each call.
 */
package com.meituan.retail.elephant.initimpl.network;

import com.dianping.nvnetwork.f;

final class UuidProvider implements f.a {
    private static final UuidProvider INSTANCE = new UuidProvider();

    private UuidProvider() {
    }

    public static f.a getInstance() {
        return INSTANCE;
    }

    @Override
    public String a() {
        return com.meituan.retail.c.android.base.uuid.UuidProvider.getNullableUuid();
    }
}
