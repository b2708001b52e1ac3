/*
 * Keeps one InfoWindowPresenter per marker, created lazily by getInfoWindow, and holds the map
 * view, native map, adapter and click listeners that presenters read back. Presenters call into it
 * to apply single-window mode through hideOtherInfoWindows and to unregister through
 * removeInfoWindow. It is also installed as the listener of every presenter it returns, and
 * forwards info window clicks and long clicks to the public listeners.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;
import com.meituan.mtmap.rendersdk.NativeMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class InfoWindowManager implements InfoWindowPresenter.InfoWindowListener {
    /**
     * Keyed by the marker's equals and hashCode; an entry stays until removeInfoWindow is called.
     */
    private Map<IMarker, InfoWindowPresenter> infoWindows = new HashMap<>();
    /**
     * False by default, so showing one window hides the others.
     */
    private boolean multipleInfoWindows = false;
    private IMapView mapView;
    private NativeMap nativeMap;
    private com.meituan.mtmap.mtsdk.api.Map.InfoWindowAdapter infoWindowAdapter;

    com.meituan.mtmap.mtsdk.api.Map.OnInfoWindowClickListener clickListener;
    com.meituan.mtmap.mtsdk.api.Map.OnInfoWindowLongClickListener longClickListener;


    InfoWindowManager(IMapView mapView) {
        this.mapView = mapView;
        // The native map is read once here and reused for every screen projection.
        this.nativeMap = this.mapView.getNativeMap();
    }

    public void setMultipleInfoWindows(boolean allow) {
        multipleInfoWindows = allow;
    }

    public IMapView getMapView() {
        return mapView;
    }

    NativeMap getNativeMap() {
        return nativeMap;
    }

    com.meituan.mtmap.mtsdk.api.Map.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    InfoWindowManager setInfoWindowAdapter(com.meituan.mtmap.mtsdk.api.Map.InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
        return this;
    }

    InfoWindowManager setOnInfoWindowClickListener(com.meituan.mtmap.mtsdk.api.Map.OnInfoWindowClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    InfoWindowManager setOnInfoWindowLongClickListener(com.meituan.mtmap.mtsdk.api.Map.OnInfoWindowLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    InfoWindowPresenter getInfoWindow(IMarker marker) {
        InfoWindowPresenter window = infoWindows.get(marker);
        if (window == null) {
            window = new InfoWindowPresenter(this);
            infoWindows.put(marker, window);
        }
        // The listener is reassigned on every lookup, including for existing presenters.
        window.setListener(this);
        return window;
    }

    void removeInfoWindow(IMarker marker) {
        infoWindows.remove(marker);
    }

    void hideOtherInfoWindows(IMarker currentMarker) {
        // In single-window mode, every other marker's window is hidden unless that marker is
        // flagged always-show; the current marker is matched by reference. When multiple windows
        // are allowed, nothing happens.
        if (!multipleInfoWindows) {
            Set<IMarker> markers = infoWindows.keySet();
            for (IMarker marker : markers) {

                if (currentMarker != marker && !marker.isInfoWindowAlwaysShow()) {
                    marker.setInfoWindowVisible(false);
                }
            }
        }
    }

    @Override
    public void onClick(Marker marker) {
        if (clickListener != null) {
            clickListener.onInfoWindowClick(marker);
        }
    }

    @Override
    public boolean onLongClick(Marker marker) {
        // Reports the long click as unhandled unless a listener exists and returns true.
        boolean handled = false;
        if (longClickListener != null) {
            handled = longClickListener.onInfoWindowLongClick(marker);
        }

        return handled;
    }
}
