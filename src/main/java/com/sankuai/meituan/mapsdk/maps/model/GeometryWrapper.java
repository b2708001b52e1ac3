/*
 * Wraps a BoundsProvider and hands its LatLngBounds2 back on request, with no checks or caching,
 * so each call asks the provider again.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.BoundsProvider;

public class GeometryWrapper {
    public GeometryWrapper(@NonNull BoundsProvider delegate) {
        this.delegate = delegate;
    }

    public LatLngBounds2 getLatLngBounds() {
        return this.delegate.getLatLngBounds();
    }

    private BoundsProvider delegate;
}
