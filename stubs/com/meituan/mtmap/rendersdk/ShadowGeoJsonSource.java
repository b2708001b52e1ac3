/*
 * Stand-in for the native side of a GeoJSON source (part of the map renderer stand-in, see
 * MapEngine): it keeps the source's features and URL for drawing and hit tests.
 */
package com.meituan.mtmap.rendersdk;

import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeoJsonSource.class, isInAndroidSdk = false)
public class ShadowGeoJsonSource extends ShadowSource {
    volatile FeatureCollection features;
    private String url;

    @Implementation
    protected void nativeInitialize(String id, Object options) {
        bind(id);
    }

    @Implementation
    protected String nativeGetUrl() {
        return url;
    }

    @Implementation
    protected void nativeSetUrl(String url) {
        this.url = url;
    }

    @Implementation
    protected void nativeSetFeatureCollection(FeatureCollection featureCollection) {
        features = featureCollection;
    }

    @Implementation
    protected void nativeSetCustomThread(boolean threadMode) {
    }
}
