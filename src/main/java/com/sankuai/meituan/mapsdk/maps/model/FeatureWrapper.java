/*
 * Exposes the visible region of a ProjectionProvider, returning null when no provider is held and
 * otherwise passing the provider's GeometryWrapper straight through.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.ProjectionProvider;

public class FeatureWrapper {
    private ProjectionProvider delegate;

    public FeatureWrapper(@NonNull ProjectionProvider delegate) {
        this.delegate = delegate;
    }

    public GeometryWrapper getVisibleRegion() {
        if(null == this.delegate) {
            return null;
        }
        return this.delegate.getVisibleRegion();
    }
}
