package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Point;

import com.meituan.mtmap.mtsdk.core.camera.CameraUpdateFactory2;
import com.meituan.mtmap.mtsdk.core.camera.CameraUpdateMessage;

/**
 * Makes camera updates. A null argument gives a null update.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    private static CameraUpdate wrap(CameraUpdateMessage message) {
        return message == null ? null : new CameraUpdate(message);
    }

    public static CameraUpdate zoomIn() {
        return wrap(CameraUpdateFactory2.zoomIn());
    }

    public static CameraUpdate zoomOut() {
        return wrap(CameraUpdateFactory2.zoomOut());
    }

    public static CameraUpdate zoomTo(double zoom) {
        return wrap(CameraUpdateFactory2.zoomTo(zoom));
    }

    public static CameraUpdate zoomBy(double amount) {
        return wrap(CameraUpdateFactory2.zoomBy(amount));
    }

    public static CameraUpdate zoomBy(double amount, Point focus) {
        return wrap(CameraUpdateFactory2.zoomBy(amount, focus));
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return wrap(CameraUpdateFactory2.scrollBy(xPixel, yPixel));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return wrap(CameraUpdateFactory2.newCameraPosition(cameraPosition));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return wrap(CameraUpdateFactory2.newLatLng(latLng));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return wrap(CameraUpdateFactory2.newLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return wrap(CameraUpdateFactory2.newLatLngBoundsWithPadding(bounds, padding));
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return wrap(CameraUpdateFactory2.newLatLngBoundsRect(bounds, left, right, top, bottom));
    }
}
