package com.meituan.mtmap.rendersdk;

/**
 * Receives the native map's callbacks: a frame is wanted, the map changed (an ordinal of
 * NativeMap.MapChangeEvent), or the GeoJSON sources are to be pushed again.
 */
public interface MapObserver {
    void onUpdate();

    void onMapChange(int mapChange);

    void onMapSyncGeojsonSource();
}
