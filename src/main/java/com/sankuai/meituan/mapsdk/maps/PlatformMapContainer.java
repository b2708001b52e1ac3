/*
 * MapContainer variant that passes its constructor arguments straight to the superclass and always
 * reports itself as touchable.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.BaseMapListener;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

public class PlatformMapContainer extends MapContainer {

    public PlatformMapContainer(@NonNull Context context, int mapType, Platform platform, String key) {
        super(context, mapType, platform, key);
    }

    @Deprecated
    public void setOnMapTouchListener(MapTouchListener listener) {
        // Only narrows the accepted listener type to MapTouchListener; the superclass does the
        // work.
        super.setOnMapTouchListener(listener);
    }

    /**
     * Always true, so this container accepts touch input.
     */
    @Override
    protected boolean isTouchable() {
        return true;
    }

    @Deprecated
    public interface MapTouchListener extends BaseMapListener {
    }
}
