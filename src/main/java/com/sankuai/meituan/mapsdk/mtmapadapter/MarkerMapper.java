package com.sankuai.meituan.mapsdk.mtmapadapter;

import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the wrapper's marker adapter of a self-rendered marker, so that the map's marker events
 * reach the caller with the marker it added.
 */
class MarkerMapper {
    private final Map<Marker, MarkerAdapter> adapters = new LinkedHashMap<>();
    private MTMap.InfoWindowAdapter infoWindowAdapter;

    void put(Marker marker, MarkerAdapter adapter) {
        adapters.put(marker, adapter);
    }

    void remove(Marker marker) {
        adapters.remove(marker);
    }

    void clear() {
        adapters.clear();
    }

    MarkerWrapper getWrapper(Marker marker) {
        MarkerAdapter adapter = adapters.get(marker);
        return adapter == null ? null : new MarkerWrapper(adapter);
    }

    MarkerAdapter getOverlay(Marker marker) {
        return adapters.get(marker);
    }

    Collection<MarkerController> getControllers() {
        return new ArrayList<MarkerController>(adapters.values());
    }

    void setInfoWindowAdapter(MTMap.InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * Whether the caller draws info windows itself; refreshing a shown window then asks it again.
     */
    boolean hasInfoWindowAdapter() {
        return infoWindowAdapter != null;
    }
}
