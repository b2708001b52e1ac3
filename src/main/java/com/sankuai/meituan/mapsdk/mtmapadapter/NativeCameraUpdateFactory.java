/*
 * Turns the adapter's own camera inputs into native CameraUpdate objects, converting model types
 * through MapModelConverter before calling the native CameraUpdateFactory. Methods taking an
 * object return null instead of an update when that object is null, so callers must handle a null
 * result; the numeric-only methods forward their arguments unchanged.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.CameraUpdate;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

class NativeCameraUpdateFactory {

    /**
     * Reports true if the argument array itself is null or any element is null; for example
     * nullCheck(latLng) with a null latLng gets a one-element array holding null and returns true.
     */
    private static boolean nullCheck(Object... objs) {
        if (objs == null) {
            return true;
        }
        for (Object obj : objs) {
            if (obj == null) {
                return true;
            }
        }
        return false;
    }

    public static CameraUpdate zoomIn() {
        return CameraUpdateFactory.zoomIn();
    }

    public static CameraUpdate zoomOut() {
        return CameraUpdateFactory.zoomOut();
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return CameraUpdateFactory.scrollBy(xPixel, yPixel);
    }

    /**
     * Produces the same update as scrollBy.
     */
    public static CameraUpdate scrollBy2(float xPixel, float yPixel) {
        return CameraUpdateFactory.scrollBy(xPixel, yPixel);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return CameraUpdateFactory.zoomTo(zoom);
    }

    public static CameraUpdate zoomBy(float amount) {
        return CameraUpdateFactory.zoomBy(amount);
    }

    public static CameraUpdate zoomBy(float amount, @NonNull Point focus) {
        return CameraUpdateFactory.zoomBy(amount, focus);
    }

    public static CameraUpdate newCameraPosition(@NonNull CameraPosition2 cameraPosition) {
        // Rejects a missing target as well as a missing position, returning null in both cases.
        if (cameraPosition == null || cameraPosition.target == null) {
            return null;
        }
        return CameraUpdateFactory.newCameraPosition(MapModelConverter.toMtCameraPosition(cameraPosition));
    }

    public static CameraUpdate newLatLng(@NonNull LatLng latLng) {
        if (nullCheck(latLng)) {
            return null;
        }
        return CameraUpdateFactory.newLatLng(MapModelConverter.toMtLatLng(latLng));
    }

    public static CameraUpdate newLatLngZoom(@NonNull LatLng latLng, float zoom) {
        if (nullCheck(latLng)) {
            return null;
        }
        // Builds the native LatLng directly from latitude and longitude rather than through
        // MapModelConverter.
        return CameraUpdateFactory.newLatLngZoom(new com.meituan.mtmap.mtsdk.api.model.LatLng(latLng.latitude, latLng.longitude), zoom);
    }

    public static CameraUpdate newLatLngBounds(@NonNull LatLngBounds2 bounds, int padding) {
        if (nullCheck(bounds)) {
            return null;
        }
        // One padding value fills all four sides of the rect form; for example padding 20 gives
        // left, top, right and bottom each 20.
        return CameraUpdateFactory.newLatLngBoundsRect(MapModelConverter
                .toMtLatLngBounds(bounds), padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBounds(@NonNull LatLngBounds2 bounds,
                                               int width, int height, int padding) {
        if (nullCheck(bounds)) {
            return null;
        }
        return CameraUpdateFactory.newLatLngBounds(MapModelConverter
                .toMtLatLngBounds(bounds), padding);
    }

    /**
     * Lets each side of the fit area take its own padding.
     */
    public static CameraUpdate newLatLngBoundsRect(@NonNull LatLngBounds2 bounds, int left, int top, int right, int bottom) {
        if (nullCheck(bounds)) {
            return null;
        }
        return CameraUpdateFactory.newLatLngBoundsRect(MapModelConverter
                .toMtLatLngBounds(bounds), left, top, right, bottom);
    }

}
