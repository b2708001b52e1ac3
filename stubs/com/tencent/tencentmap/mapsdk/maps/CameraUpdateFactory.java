// Stand-in for the third-party map SDK's camera changes; bounds are fitted into the view less its padding.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    private static CameraPosition with(CameraPosition camera, LatLng target, float zoom) {
        return new CameraPosition(target == null ? camera.target : target, zoom, camera.tilt, camera.bearing);
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> with(map.getCameraPosition(), null, zoom));
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(map -> with(map.getCameraPosition(), null, map.getCameraPosition().zoom + amount));
    }

    /** Zooms by the amount and keeps the place under the focus point where it is. */
    public static CameraUpdate zoomBy(final float amount, final Point focus) {
        return new CameraUpdate(map -> {
            CameraPosition camera = map.getCameraPosition();
            LatLng at = map.getProjection().fromScreenLocation(focus);
            float zoom = map.clampZoom(camera.zoom + amount);
            double scale = Projection.worldSize(map.density(), zoom);
            return with(camera, Projection.latLng(Projection.x(at.longitude) - (focus.x - map.width() / 2.0) / scale,
                    Projection.y(at.latitude) - (focus.y - map.height() / 2.0) / scale), zoom);
        });
    }

    /** Moves the view by the given pixels. */
    public static CameraUpdate scrollBy(final float x, final float y) {
        return new CameraUpdate(map -> with(map.getCameraPosition(), map.getProjection().fromScreenLocation(
                new Point(Math.round(map.width() / 2f + x), Math.round(map.height() / 2f + y))), map.getCameraPosition().zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition camera) {
        return new CameraUpdate(map -> camera);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(map -> with(map.getCameraPosition(), target, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(map -> with(map.getCameraPosition(), target, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into a box of the given size in the view's middle. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> fit(map, bounds, (map.width() - width) / 2 + padding, (map.height() - height) / 2 + padding,
                (map.width() - width) / 2 + padding, (map.height() - height) / 2 + padding));
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new CameraUpdate(map -> fit(map, bounds, left, top, right, bottom));
    }

    private static CameraPosition fit(TencentMap map, LatLngBounds bounds, int left, int top, int right, int bottom) {
        CameraPosition camera = map.getCameraPosition();
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
        double availableWidth = map.width() - left - right, availableHeight = map.height() - top - bottom;
        float zoom = camera.zoom;
        if (availableWidth > 0 && availableHeight > 0) {
            double fit = Math.min(availableWidth / Math.max(east - west, 1e-12), availableHeight / Math.max(south - north, 1e-12));
            zoom = map.clampZoom((float) (Math.log(fit / Projection.worldSize(map.density(), 0)) / Math.log(2)));
        }
        double scale = Projection.worldSize(map.density(), zoom);
        return with(camera, Projection.latLng((west + east) / 2 - (left - right) / 2.0 / scale,
                (north + south) / 2 - (top - bottom) / 2.0 / scale), zoom);
    }
}
