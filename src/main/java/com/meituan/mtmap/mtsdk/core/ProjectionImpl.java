/*
 * Converts between geographic coordinates, screen pixels and projected meters for one map view by
 * delegating each conversion to the view's native map. Every method first checks whether the view
 * is destroyed and returns a placeholder (null, (0,0) or 0.0) instead of touching the native map.
 * getVisibleRegion builds on fromScreenLocation by unprojecting the four view corners. The
 * projected-meter methods reshape the native easting and northing into a PointF, and
 * fromProjectedMeters reverses that shape.
 */
package com.meituan.mtmap.mtsdk.core;

import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.VisibleRegion;
import com.meituan.mtmap.mtsdk.core.interfaces.IProjection;
import com.meituan.mtmap.rendersdk.ProjectedMeters;

class ProjectionImpl implements IProjection {

    /**
     * Read afresh on every call, so results always follow the view's current size, native map and
     * destroyed state.
     */
    private MapViewImpl mapView;

    ProjectionImpl(MapViewImpl mapView){
        this.mapView = mapView;
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        // A destroyed view yields null here, whereas the projected-meter methods return (0,0) and
        // the scale methods 0.0.
        if (mapView.isDestroyed()) {
            return null;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        float width = mapView.getWidth();
        float height = mapView.getHeight();
        // All four corners are unprojected and included separately because they need not form a
        // latitude/longitude rectangle, so the bounds are built as the box enclosing all of them.
        LatLng topLeft = fromScreenLocation(new PointF(0, 0));
        LatLng topRight = fromScreenLocation(new PointF(width, 0));
        LatLng bottomRight = fromScreenLocation(new PointF(width, height));
        LatLng bottomLeft = fromScreenLocation(new PointF(0, height));
        boundsBuilder.include(topLeft);
        boundsBuilder.include(topRight);
        boundsBuilder.include(bottomRight);
        boundsBuilder.include(bottomLeft);
        return new VisibleRegion(
                topLeft,
                topRight,
                bottomLeft,
                bottomRight,
                boundsBuilder.build());
    }

    @Override
    public PointF toScreenLocation(LatLng latLng) {
        PointF screenCoord = null;
        // A null input or a destroyed view returns null rather than a point.
        if (latLng != null && !mapView.isDestroyed()) {
            screenCoord = mapView.getNativeMap().getScreenCoordFromLatLng(latLng.toRender());
        }
        return screenCoord;
    }

    @Override
    public PointF toProjectedMetersForLatLng(LatLng latLng) {
        if(mapView.isDestroyed()){
            return new PointF(0,0);
        }else{
            ProjectedMeters projectedMeters = mapView.getNativeMap().getProjectedMetersForLatLng(latLng.latitude,latLng.longitude);
            // The y value is the constant minus the northing, so y grows as northing falls:
            // northing 1000 gives the constant minus 1000, and northing 2000 gives a smaller y,
            // the constant minus 2000.
            return new PointF((float)projectedMeters.getEasting(),(float)(2.0037508342789244E07 - projectedMeters.getNorthing()));
        }
    }

    @Override
    public PointF toOpenGLLocation(LatLng latLng) {
        if(mapView.isDestroyed()){
            return new PointF(0,0);
        }else{
            ProjectedMeters projectedMeters = mapView.getNativeMap().getProjectedMetersForLatLng(latLng.latitude,latLng.longitude);
            // Unlike toProjectedMetersForLatLng, y is simply the negated northing, with no
            // constant added.
            PointF result = new PointF((float)projectedMeters.getEasting(),-(float)projectedMeters.getNorthing());

            if (mapView.getMapImpl()!= null) {
                // The eye position is read while holding the lock from getCustomLayerLock; if any
                // link in the chain is null or the eye array has fewer than two entries, the
                // unshifted point is returned. Example: easting 500, northing 300 and eye [100,
                // -50] give (500, -300) and then (400, -250).
                synchronized (mapView.getMapImpl().getCustomLayerLock()) {
                    if (mapView.getMapImpl().getCustomLayer() != null && mapView.getMapImpl().getCustomLayer().getDrawParameters() != null && mapView.getMapImpl().getCustomLayer().getDrawParameters().eyePosition != null && mapView.getMapImpl().getCustomLayer().getDrawParameters().eyePosition.length >= 2) {
                        result.x = (float) (result.x - mapView.getMapImpl().getCustomLayer().getDrawParameters().eyePosition[0]);
                        result.y = (float) (result.y - mapView.getMapImpl().getCustomLayer().getDrawParameters().eyePosition[1]);
                    }
                }
            }
            return result;
        }
    }

    @Override
    public LatLng fromScreenLocation(PointF point) {
        LatLng latLng = null;
        if (point != null && !mapView.isDestroyed()) {
            latLng = LatLng.getFromRender(mapView.getNativeMap().getLatLngFromScreenCoord(point));
        }
        return latLng;
    }

    @Nullable
    @Override
    public LatLng fromProjectedMeters(PointF point) {
        LatLng latLng = null;
        ProjectedMeters projectedMeters = null;
        if (point != null && !mapView.isDestroyed()) {
            // Reverses the y step of toProjectedMetersForLatLng by subtracting point.y from the
            // same constant, while point.x is passed through unchanged.
            projectedMeters = new ProjectedMeters(2.0037508342789244E07 - point.y, point.x);
            // Only Error is caught, not Exception; such a failure from the native call leaves
            // latLng null.
            try {
                latLng = LatLng.getFromRender(mapView.getNativeMap().getLatLngForProjectedMeters(projectedMeters));
            } catch (Error error) {
                // native conversion failed; fall through and return null
            }
        }

        return latLng;
    }

    @Override
    public double getMetersPerPixelAtLatitude(double latitude, double zoom) {
        // A destroyed view reports a scale of 0.0 instead of calling the native map.
        return mapView.isDestroyed() ? 0.0D : mapView.getNativeMap().getMetersPerPixelAtLatitude(latitude, zoom);
    }

    @Override
    public double getProjectedMetersPerPixel(double zoom) {
        return mapView.isDestroyed() ? 0.0D : mapView.getNativeMap().getProjectedMetersPerPixel(zoom);
    }

    @Override
    public float getWidth() {
        // The view's own size, unlike getScreenWidth and getScreenHeight, which report the whole
        // display in pixels.
        return mapView.getWidth();
    }

    @Override
    public float getHeight() {
        return mapView.getHeight();
    }

    @Override
    public int getScreenWidth() {
        return mapView.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return mapView.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
