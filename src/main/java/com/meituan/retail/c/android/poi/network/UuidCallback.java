/*
 * Stateless singleton listener that hands a freshly loaded uuid to LocationUtils; PoiLocator
 * registers it when no uuid is available at setup.
 */
package com.meituan.retail.c.android.poi.network;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.retail.c.android.base.uuid.UuidProvider;

final class UuidCallback implements UuidProvider.UuidLoadListener {

    private static final UuidCallback INSTANCE = new UuidCallback();

    private UuidCallback() {

    }

    public static UuidProvider.UuidLoadListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLoadComplete(String uuid) {
        LocationUtils.setUuid(uuid);
    }
}
