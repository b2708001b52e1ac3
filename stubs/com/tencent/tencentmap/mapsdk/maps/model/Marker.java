// Stand-in for the third-party map SDK's marker: its properties as set, its info window shown by the map's view.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class Marker {
    private static BitmapDescriptor defaultIcon;
    private final TencentMap map;
    private final MarkerOptions options;
    private Object tag;
    private boolean clickable = true;

    public Marker(TencentMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        map.redraw();
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        if (options.icon != null) {
            return options.icon;
        }
        if (defaultIcon == null) {
            defaultIcon = BitmapDescriptorFactory.defaultMarker();
        }
        return defaultIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        map.redraw();
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        map.redraw();
    }

    public float getRotation() {
        return options.rotation;
    }

    public void setRotation(float rotation) {
        options.rotation = rotation;
        map.redraw();
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void setZIndex(float zIndex) {
        options.zIndex = zIndex;
        map.redraw();
    }

    public float getAlpha() {
        return options.alpha;
    }

    public void setAlpha(float alpha) {
        options.alpha = alpha;
        map.redraw();
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        map.redraw();
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isInfoWindowEnable() {
        return options.infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable = enable;
    }

    public int getInfoWindowOffsetX() {
        return options.infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return options.infoWindowOffsetY;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        if (options.infoWindowEnable && options.visible) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    /** Builds the shown info window again, from the current title and the map's info window adapter. */
    public void refreshInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void remove() {
        map.remove(this);
    }
}
