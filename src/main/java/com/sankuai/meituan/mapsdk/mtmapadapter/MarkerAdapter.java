package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.view.View;

import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptorFactory;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.sankuai.meituan.mapsdk.maps.MapOverlay;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;

/**
 * A wrapper marker over a self-rendered marker.
 */
class MarkerAdapter extends MapOverlay {
    private final Marker marker;
    private final MTMapAdapter map;
    private final View view;

    MarkerAdapter(Marker marker, MarkerOptions2 options, MTMapAdapter map, View view) {
        super(map.overlayManager, options);
        this.marker = marker;
        this.map = map;
        this.view = view;
        map.markerMapper.put(marker, this);
    }

    @Override
    public void setPosition(LatLng position) {
        com.meituan.mtmap.mtsdk.api.model.LatLng latLng = MapModelConverter.toMtLatLng(position);
        if (latLng != null) {
            marker.setPosition(latLng);
        }
    }

    @Override
    public LatLng getPosition() {
        return MapModelConverter.toMeituanLatLng(marker.getPosition());
    }

    /**
     * Icons are cached by the wrapper's descriptor, so one bitmap is handed to the map once.
     */
    @Override
    public void setIcon(BitmapDescriptor2 icon) {
        if (icon == null || icon.getBitmap() == null) {
            return;
        }
        MTMapAdapter.BitmapLruCache cache = map.getBitmapCache();
        BitmapDescriptor descriptor = cache == null ? null : cache.get(icon.hashCode());
        if (descriptor == null) {
            descriptor = BitmapDescriptorFactory.fromBitmap(icon.getBitmap());
            if (cache != null) {
                cache.put(icon.hashCode(), descriptor);
            }
        }
        marker.setIcon(descriptor);
    }

    @Override
    public void setAnchor(float anchorX, float anchorY) {
        marker.setAnchor(anchorX, anchorY);
    }

    @Override
    public void setDraggable(boolean draggable) {
        marker.setDraggable(draggable);
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public void setRotation(float rotation) {
        marker.setRotateAngle(rotation);
    }

    @Override
    public void startAnimation() {
        marker.startAnimation();
    }

    /**
     * The wrapper sets no animation on the marker, so none runs to stop.
     */
    @Override
    public void stopAnimation() {
    }

    @Override
    public void setAlpha(float alpha) {
        marker.setAlpha(alpha);
    }

    @Override
    public float getAlpha() {
        return marker.getAlpha();
    }

    @Override
    public void setTag(Object tag) {
        marker.setObject(tag);
    }

    @Override
    public Object getTag() {
        return marker.getObject();
    }

    @Override
    public boolean isInfoWindowShown() {
        return marker.isInfoWindowShown();
    }

    @Override
    public void setClickable(boolean clickable) {
        marker.setClickable(clickable);
    }

    @Override
    public void refresh() {
        if (marker.isInfoWindowShown() && map.markerMapper.hasInfoWindowAdapter()) {
            marker.refreshInfoWindow();
        }
    }

    @Override
    public void postShowInfoWindow() {
        marker.showInfoWindow();
    }

    @Override
    public void hideInfoWindow() {
        marker.hideInfoWindow();
    }

    @Override
    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }

    @Override
    public void release() {
        super.release();
        map.markerMapper.remove(marker);
        map.getReporter().removeListener(this);
        marker.remove();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MarkerAdapter && marker.equals(((MarkerAdapter) o).marker));
    }

    @Override
    public int hashCode() {
        return marker.hashCode();
    }
}
