/*
 * Registry of MarkerController objects keyed by a caller-chosen id of type T, together with a
 * shared info window adapter. Controllers are kept in a ConcurrentHashMap, so lookups and updates
 * may come from several threads. Callers put a controller in and remove it by the same id.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarkerStore<T> {
    /**
     * ConcurrentHashMap rejects null keys and values, so putController with a null id or
     * controller throws; getController guards against null ids itself.
     */
    private Map<T, MarkerController> controllers = new ConcurrentHashMap<>();
    private MTMap.InfoWindowAdapter infoWindowAdapter = null;

    public MarkerWrapper getMarkerWrapper(T id) {
        MarkerController controller = getController(id);
        if (controller == null) {
            return null;
        }
        // Each call returns a new wrapper around the same stored controller.
        return new MarkerWrapper(controller);
    }

    public MarkerController getController(final T id) {
        if (id == null) {
            return null;
        }
        return controllers.get(id);
    }

    public void putController(T id, MarkerController controller) {
        controllers.put(id, controller);
    }

    public void removeController(T id) {
        controllers.remove(id);
    }

    public void clear() {
        controllers.clear();
    }

    public List<MarkerController> getControllers() {
        // Snapshot copy in map iteration order; later puts or removes do not change the returned
        // list.
        List<MarkerController> res = new ArrayList<>(controllers.size());
        for (Map.Entry<T, MarkerController> entry : controllers.entrySet()) {
            res.add(entry.getValue());
        }
        return res;
    }

    public void setInfoWindowAdapter(MTMap.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public MTMap.InfoWindowAdapter getInfoWindowAdapter() {
        return this.infoWindowAdapter;
    }
}
