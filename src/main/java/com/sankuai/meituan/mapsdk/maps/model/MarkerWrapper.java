/*
 * Public marker handle that holds one MarkerController and forwards each call to it, with no state
 * of its own. Identity follows the controller: equals and hashCode delegate to it, so two wrappers
 * over the same controller compare equal and hash alike, and can serve as keys in a map or set.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController;

public final class MarkerWrapper {

    private MarkerController controller;

    /**
     * No null check; a null controller fails on the first call, equals and hashCode included.
     */
    public MarkerWrapper(MarkerController controller){
        this.controller = controller;
    }

    public void release() {
        controller.release();
    }

    public Object getTag() {
        return this.controller.getTag();
    }

    public void setTag(Object tag) {
        this.controller.setTag(tag);
    }

    public LatLng getPosition() {
        return this.controller.getPosition();
    }

    public void setPosition(@NonNull LatLng position) {
        this.controller.setPosition(position);
    }

    public void setIcon(@NonNull BitmapDescriptor2 icon) {
        this.controller.setIcon(icon);
    }

    public void setVisible(boolean visible) {
        this.controller.setVisible(visible);
    }

    public void setRotation(float rotation) {
        this.controller.setRotation(rotation);
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.controller.setAnchor(anchorX, anchorY);
    }

    public void setClickable(boolean clickable) {
        this.controller.setClickable(clickable);
    }

    public void setAlpha(float alpha) {
        this.controller.setAlpha(alpha);
    }

    public void setDraggable(boolean draggable) {
        this.controller.setDraggable(draggable);
    }

    public void startAnimation() {
        this.controller.startAnimation();
    }

    public void refresh() {
        this.controller.refresh();
    }

    /**
     * Uses postShowInfoWindow, whose interface comment puts the showing on the main thread;
     * hideInfoWindow has no such posted form.
     */
    public void showInfoWindow() {
        this.controller.postShowInfoWindow();
    }

    public void hideInfoWindow() {
        this.controller.hideInfoWindow();
    }

    public void setZIndex(float zIndex) {
        this.controller.setZIndex(zIndex);
    }

    public float getAlpha() {
        return this.controller.getAlpha();
    }

    public void stopAnimation() {
        this.controller.stopAnimation();
    }

    public boolean isVisible() {
        return this.controller.isVisible();
    }

    /**
     * Only two MarkerWrappers can compare equal, and then by their controllers' equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            MarkerWrapper that = (MarkerWrapper)other;
            return this.controller.equals(that.controller);
        } else {
            return false;
        }
    }

    /**
     * Matches equals: the same controller gives the same hash, so wrappers can key a HashMap.
     */
    @Override
    public int hashCode() {
        return this.controller.hashCode();
    }
}
