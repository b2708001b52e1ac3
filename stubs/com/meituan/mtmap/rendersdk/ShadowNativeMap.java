/*
 * Stand-in for NativeMap's native methods (the map renderer's JNI entry), routing each to the
 * renderer stand-in MapEngine. Screen values arrive in dp, as NativeMap converts them. The natives
 * not shadowed here (pause, render, frame rate, toggles, traffic, 3D buildings, cancelling
 * transitions, which are applied at once) change nothing in the stand-in.
 */
package com.meituan.mtmap.rendersdk;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.Source;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = NativeMap.class, isInAndroidSdk = false)
public class ShadowNativeMap {
    @RealObject
    protected NativeMap realMap;
    private MapEngine engine;

    @Implementation
    protected void nativeInitialize(NativeMap nativeMap, float density, String appPath, int cachesize) {
        engine = new MapEngine(nativeMap);
    }

    @Implementation
    protected long nativeGetMap() {
        return engine.getPointer();
    }

    @Implementation
    protected void nativeRequireUpdate() {
        realMap.onInvalidate();
    }

    @Implementation
    protected void nativeMoveTo(LatLng latLng) {
        engine.moveTo(latLng);
    }

    @Implementation
    protected void nativeMoveBy(double dx, double dy, long duration) {
        engine.moveBy(dx, dy, duration);
    }

    @Implementation
    protected void nativeSetCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            engine.setCamera(cameraPosition);
        }
    }

    @Implementation
    protected CameraPosition nativeGetCameraPosition() {
        return engine.getCamera();
    }

    @Implementation
    protected double nativeGetBearing() {
        return engine.getBearing();
    }

    @Implementation
    protected void nativeSetBearing(double bearing, PointF focalPoint) {
        engine.setBearing(bearing, focalPoint);
    }

    @Implementation
    protected LatLng nativeGetLatLngFromScreenCoord(double x, double y) {
        return engine.fromScreen(x, y);
    }

    @Implementation
    protected PointF nativeGetScreenCoordFromLatLng(LatLng latLng) {
        return engine.toScreen(latLng);
    }

    @Implementation
    protected void nativeResizeView(int width, int height) {
        engine.resize(width, height);
    }

    @Implementation
    protected void nativeDestroy() {
        engine.destroy();
    }

    @Implementation
    protected LatLng nativeGetLatLng(PointF focalPoint) {
        return engine.getLatLng(focalPoint);
    }

    @Implementation
    protected void nativeSetLatLng(LatLng latLng, PointF focalPoint, long duration) {
        engine.setLatLng(latLng, focalPoint, duration);
    }

    @Implementation
    protected double nativeGetZoom() {
        return engine.getZoom();
    }

    @Implementation
    protected void nativeSetZoom(double zoom, long duration, PointF focalPoint) {
        engine.setZoom(zoom, duration, focalPoint);
    }

    @Implementation
    protected double nativeGetPitch() {
        return engine.getPitch();
    }

    @Implementation
    protected void nativeSetPitch(double pitch, PointF focalPoint) {
        engine.setPitch(pitch);
    }

    @Implementation
    protected double nativeGetMetersPerPixelAtLatitude(double latitude, double zoom) {
        return engine.metersPerPixel(latitude, zoom);
    }

    @Implementation
    protected double nativeGetProjectedMetersPerPixel(double zoom) {
        return engine.projectedMetersPerPixel(zoom);
    }

    @Implementation
    protected ProjectedMeters nativeGetProjectedMetersForLatLng(double latitude, double longitude) {
        return MapEngine.projectedMeters(latitude, longitude);
    }

    @Implementation
    protected LatLng nativeGetLatLngForProjectedMeters(ProjectedMeters projectedMeters) {
        return MapEngine.fromProjectedMeters(projectedMeters);
    }

    @Implementation
    protected void nativeAnimation(LatLng latLng, double zoom, double pitch, double bearing,
                                   int left, int top, int right, int bottom, long duration) {
        engine.animate(latLng, zoom, pitch, bearing, left, top, right, bottom, duration);
    }

    @Implementation
    protected void nativeFlyTo(LatLng latLng, double zoom, double pitch, double bearing, long duration) {
        engine.animate(latLng, zoom, pitch, bearing, 0, 0, 0, 0, duration);
    }

    /**
     * The padding comes in the native method's order: top, left, bottom, right.
     */
    @Implementation
    protected CameraPosition nativeGetCameraForLatLngBounds(LatLngBounds latLngBounds, int top, int left, int bottom,
                                                            int right, boolean isExcessZoom) {
        return latLngBounds == null ? null : engine.cameraForBounds(latLngBounds, left, top, right, bottom, isExcessZoom);
    }

    @Implementation
    protected Source nativeGetSource(String sourceId) {
        ShadowSource source = engine.getSource(sourceId);
        return source == null ? null : source.realSource;
    }

    @Implementation
    protected void nativeAddSource(long sourcePtr) {
        Object peer = MapEngine.peer(sourcePtr);
        if (peer instanceof ShadowSource) {
            engine.addSource((ShadowSource) peer);
        }
    }

    @Implementation
    protected void nativeAddLayer(long layerPtr, String before) {
        Object peer = MapEngine.peer(layerPtr);
        if (peer instanceof ShadowLayer) {
            engine.addLayer((ShadowLayer) peer);
        }
    }

    /**
     * A custom layer is kept like any layer; the stand-in doesn't draw it.
     */
    @Implementation
    protected void nativeAddCustomLayer(long nativeCustomLayerPtr, String before) {
        nativeAddLayer(nativeCustomLayerPtr, before);
    }

    @Implementation
    protected Layer nativeGetLayer(String layerId) {
        ShadowLayer layer = engine.getLayer(layerId);
        return layer == null ? null : layer.realLayer;
    }

    @Implementation
    protected void nativeRemoveLayer(String layerId) {
        engine.removeLayer(layerId);
    }

    @Implementation
    protected void nativeRemoveSource(String sourceId) {
        engine.removeSource(sourceId);
    }

    @Implementation
    protected void nativeApplyMapStyle(String styleName) {
        engine.applyStyle(styleName);
    }

    @Implementation
    protected void nativeSetMinZoomLevel(double zoomLevel) {
        engine.setZoomRange(zoomLevel, null);
    }

    @Implementation
    protected void nativeSetMaxZoomLevel(double zoomLevel) {
        engine.setZoomRange(null, zoomLevel);
    }

    @Implementation
    protected void nativeSetMaxPitch(float pitch) {
        engine.setMaxPitch(pitch);
    }

    @Implementation
    protected Bitmap nativeGetMapScreenShot(int width, int height) {
        return engine.screenshot(width, height);
    }

    @Implementation
    protected Feature[] nativeQueryRenderedFeatures(float x, float y) {
        return engine.queryFeatures(x, y, x, y);
    }

    @Implementation
    protected Feature[] nativeQueryRenderedFeaturesByBox(float left, float top, float right, float bottom) {
        return engine.queryFeatures(left, top, right, bottom);
    }

    @Implementation
    public String nativeQueryRenderedLayers(float left, float top, float right, float bottom) {
        return engine.queryLayers(left, top, right, bottom);
    }

    @Implementation
    protected void nativeAddImage(String name, int width, int height, float pixelRatio, byte[] pixels) {
        engine.addImage(name, width, height, pixelRatio);
    }

    @Implementation
    protected void nativeRemoveImage(String name) {
        engine.removeImage(name);
    }

    @Implementation
    protected LatLngBounds nativeGetLatLngBoundsForCamera(CameraPosition cameraPosition) {
        return cameraPosition == null ? null : engine.boundsForCamera(cameraPosition);
    }

    @Implementation
    protected void nativeSetTrafficColor(int level, String color) {
        engine.setTrafficColor(level, color);
    }

    @Implementation
    protected String nativeGetTrafficColor(int level) {
        return engine.getTrafficColor(level);
    }

    @Implementation
    protected LatLng[] nativeLineToPolygon(LatLng[] latLngs, float size) {
        return engine.lineToPolygon(latLngs, size);
    }

    @Implementation
    protected void nativeReloadBaseSource() {
        engine.reloadBaseSource();
    }
}
