package com.meituan.mtmap.mtsdk.api.model;

import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

/**
 * A marker on the map. Two Marker objects over the same core marker are equal.
 */
public class Marker {
    private final IMarker markerDelegate;

    public Marker(IMarker delegate) {
        this.markerDelegate = delegate;
    }

    public String getId() {
        return markerDelegate.getId();
    }

    public LatLng getPosition() {
        return markerDelegate.getPosition();
    }

    public void setPosition(LatLng position) {
        markerDelegate.setPosition(position);
    }

    public String getTitle() {
        return markerDelegate.getTitle();
    }

    public String getSnippet() {
        return markerDelegate.getSnippet();
    }

    public void setIcon(BitmapDescriptor icon) {
        markerDelegate.setIcon(icon);
    }

    public void setAnchor(float anchorU, float anchorV) {
        markerDelegate.setAnchor(anchorU, anchorV);
    }

    public void setDraggable(boolean draggable) {
        markerDelegate.setDraggable(draggable);
    }

    public boolean isVisible() {
        return markerDelegate.isVisible();
    }

    public void setVisible(boolean visible) {
        markerDelegate.setVisible(visible);
    }

    public void setClickable(boolean clickable) {
        markerDelegate.setClickable(clickable);
    }

    public void setRotateAngle(float rotateAngle) {
        markerDelegate.setRotateAngle(rotateAngle);
    }

    public float getAlpha() {
        return markerDelegate.getOpacity();
    }

    public void setAlpha(float alpha) {
        markerDelegate.setOpacity(alpha);
    }

    public float getZIndex() {
        return markerDelegate.getZIndex();
    }

    public void setZIndex(float zIndex) {
        markerDelegate.setZIndex(zIndex);
    }

    public Object getObject() {
        return markerDelegate.getObject();
    }

    public void setObject(Object object) {
        markerDelegate.setObject(object);
    }

    public void showInfoWindow() {
        markerDelegate.setInfoWindowVisible(true);
    }

    public void hideInfoWindow() {
        markerDelegate.setInfoWindowVisible(false);
    }

    public boolean isInfoWindowShown() {
        return markerDelegate.isInfoWindowShown();
    }

    public void refreshInfoWindow() {
        markerDelegate.refreshInfoWindow();
    }

    public boolean startAnimation() {
        return markerDelegate.startAnimation();
    }

    public void remove() {
        markerDelegate.remove();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Marker && markerDelegate.equals(((Marker) o).markerDelegate));
    }

    @Override
    public int hashCode() {
        return markerDelegate.hashCode();
    }
}
