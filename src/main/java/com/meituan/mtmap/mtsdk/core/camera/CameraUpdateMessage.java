/*
 * Holds every parameter any camera update can need, plus a Type tag that selects which of them
 * matter. Subclasses implement computeCameraPosition by switching on that tag and reading the
 * relevant fields against the live map. Fields that a given type does not use keep their defaults.
 * A subclass given a type it does not handle returns null, so the type must match the subclass
 * that CameraUpdateFactory2 chose.
 */
package com.meituan.mtmap.mtsdk.core.camera;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;

public abstract class CameraUpdateMessage {
    /**
     * Center and position types are handled by CameraPositionUpdate, the zoom group by
     * ZoomCameraUpdate, scrollBy by ScrollCameraUpdate and the bounds types by BoundsCameraUpdate;
     * none matches no subclass branch.
     */
    public enum Type {
        none,
        changeCenter,
        changeGeoCenterZoom,
        //-------change zoom------------
        zoomIn,
        zoomOut,
        zoomTo,
        zoomBy,
        //------change zoom------------
        scrollBy,
        newCameraPosition,
        newCameraPositionWithPadding,
        newLatLngBounds,
        newLatLngBoundsRect,
        newLatLngBoundsWithPixel,
    }

    public int getPixelX() {
        return pixelX;
    }

    public void setPixelX(int pixelX) {
        this.pixelX = pixelX;
    }

    public int getPixelY() {
        return pixelY;
    }

    public void setPixelY(int pixelY) {
        this.pixelY = pixelY;
    }

    /**
     * Box size in screen pixels for newLatLngBoundsWithPixel, used only when each value lies
     * strictly between 0 and the map's width or height.
     */
    private int pixelX;
    private int pixelY;

    public Point getFocusPoint() {
        return focusPoint;
    }

    public void setFocusPoint(Point focusPoint) {
        this.focusPoint = focusPoint;
    }

    /**
     * Screen point for zoomBy; null means zoom around the current target.
     */
    private Point focusPoint;

    private Type type = Type.none;
    private double zoomDelta;
    /**
     * -1 marks zoom as unset, and CameraPositionUpdate reads any negative value as keeping the
     * current camera's zoom.
     */
    private double zoom = -1;
    private float scrollY;
    private float scrollX;
    /**
     * Padding in screen pixels, packed by BoundsCameraUpdate in left, top, right, bottom order.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private LatLng center;
    private CameraPosition cameraPosition;
    private LatLngBounds bounds;

    public double getZoomDelta() {
        return zoomDelta;
    }

    public void setZoomDelta(double zoomDelta) {
        this.zoomDelta = zoomDelta;
    }

    public float getScrollY() {
        return scrollY;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public float getScrollX() {
        return scrollX;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Subclasses return null for types they do not handle and, for relative updates, when the map
     * has no current position.
     */
    abstract public CameraPosition computeCameraPosition(@NonNull IMap map);
}
