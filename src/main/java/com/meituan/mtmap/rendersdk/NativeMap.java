/*
 * Wraps a native map engine through JNI, converting between the caller's physical pixels and zoom
 * scale and the engine's density-independent units and render zoom. Almost every public method
 * first calls isDestroyedOn, which returns a fallback value once the map is destroyed or native
 * code is unavailable, and only then calls its matching native method. Screen coordinates are
 * divided by mPixelRatio on the way in and multiplied on the way out, and zoom values pass through
 * toRenderZoom and fromRenderZoom when an IZoomUtil is supplied. Engine events reach the
 * MapObserver through onInvalidate, onMapChange and onMapSyncGeojsonSource.
 */
package com.meituan.mtmap.rendersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.style.layer.CustomLayer;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NativeMap {
    private static final String TAG = "NativeMap";
    /**
     * Java code in this class never assigns or reads this handle; the JNI side is reached only
     * through the native methods.
     */
    private long nativePtr = 0;
    /**
     * Latches to true once destroy() runs or isDestroyedOn finds native code unusable, and nothing
     * sets it back to false.
     */
    private boolean destroyed;
    /**
     * Default padding in engine units, ordered left, top, right, bottom as set by setPadding;
     * getCameraForLatLngBounds uses it when the caller passes no padding.
     */
    private int[] mPadding = new int[4];
    /**
     * Optional converter between caller zoom and render zoom; when it is null both conversion
     * methods return their input unchanged.
     */
    private IZoomUtil iZoomUtil;
    /**
     * Screen density read from the Context's display metrics, used to divide incoming pixel values
     * and multiply outgoing ones, e.g. 2.0 maps 200 px to 100 engine units.
     */
    private float mPixelRatio;
    private MapObserver mObserver;
    /**
     * Holds each Source passed to addSource, keyed by its id; adding an id again replaces the
     * entry, and removeSource drops it. getSource does not read this map.
     */
    private HashMap<String, Source> currentSoruces;
    /**
     * Package-visible values set only through setHttpHeaders; each starts as an empty string.
     */
    static String GIT_REVISION_SHORT = "";
    static String SDK_EVENTS_USER_AGENT = "";
    static String SDK_VERSION_STRING = "";

    /**
     * Overwrites all three static header values together, so it affects every NativeMap in the
     * process, not one instance.
     */
    public static void setHttpHeaders(String gitRevisionShort,String sdkEventsUserAgent,String sdkVersionString)
    {
        GIT_REVISION_SHORT = gitRevisionShort;
        SDK_EVENTS_USER_AGENT = sdkEventsUserAgent;
        SDK_VERSION_STRING = sdkVersionString;
    }

    private static final String CACHE_DIR = "md_map.db";
    /**
     * One more than the processor count, e.g. 9 on an 8-core device; it is passed as the cachesize
     * argument of nativeInitialize.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * mPixelRatio comes from the Context's display density, while the density argument is passed
     * only to the engine. The Java side is set up before nativeInitialize so later calls find the
     * source map and zoom converter in place.
     */
    public NativeMap(float density, final Context context, String appPath, MapObserver mapChangeReceiver, IZoomUtil zoomUtil) {
        this.destroyed = false;
        this.mObserver = mapChangeReceiver;
        mPixelRatio = context.getResources().getDisplayMetrics().density;
        iZoomUtil = zoomUtil;
        InnerInitializer.initInnerSDK(context);
        currentSoruces = new HashMap<>();
        // Initialize JNI binding
        if (InnerInitializer.canNativeBeUsed("NativeMap.NativeMap")) {
            nativeInitialize(this, density, appPath, CORE_POOL_SIZE);
        }
    }
    public NativeMap(float density, final Context context, String appPath, MapObserver mapChangeReceiver) {
        this(density, context, appPath, mapChangeReceiver, null);
    }

    /**
     * Decides whether a call must bail out. A failed native availability check marks the map
     * destroyed for good; otherwise a call made after destroy() only logs a warning naming the
     * caller. The message is used both as the availability-check label and in the warning text.
     */
    private boolean isDestroyedOn(String message) {
        if (!InnerInitializer.canNativeBeUsed(message)) {
            destroyed = true;
        } else if (destroyed && !TextUtils.isEmpty(message)) {
            Log.w(TAG, String.format("You're calling `%s` after the `MapView` was destroyed, were you invoking it after `onDestroy()`?", message));
        }
        return destroyed;
    }

    /**
     * Divides both sizes by the pixel ratio before checking them, then clamps each to 65535, e.g.
     * 1080 px at ratio 2.75 becomes 392 because compound division on an int truncates.
     */
    public void resizeView(int width, int height) {
        if (isDestroyedOn("resizeView")) return;
        width /= mPixelRatio;
        height /= mPixelRatio;
        if (width < 0) {
            throw new IllegalArgumentException("width cannot be negative.");
        }

        if (height < 0) {
            throw new IllegalArgumentException("height cannot be negative.");
        }
        width = width > 65535 ? 65535 : width;
        height = height > 65535 ? 65535 : height;
        nativeResizeView(width, height);
    }

    public void requireUpdate() {
        if (isDestroyedOn("nativeRequireUpdate")) return;
        nativeRequireUpdate();
    }

    /**
     * Returns a default camera when destroyed; the native result may be null, and only a non-null
     * one has its zoom converted back to the caller's scale.
     */
    public CameraPosition getCameraPosition() {
        if (isDestroyedOn("getCameraPosition")) return new CameraPosition.Builder().DEFAULT();
        CameraPosition cameraPosition = nativeGetCameraPosition();
        if (cameraPosition != null) {
            cameraPosition.zoom = fromRenderZoom(cameraPosition.zoom);
        }
        return cameraPosition;
    }

    /**
     * Converts the zoom in place on the object the caller passed in, so that object holds the
     * render zoom after the call returns.
     */
    public void setCameraPosition(CameraPosition cameraPosition) {
        if (isDestroyedOn("setCameraPosition")) return;
        if (cameraPosition != null) {
            cameraPosition.zoom = toRenderZoom(cameraPosition.zoom);
        }
        nativeSetCameraPosition(cameraPosition);

    }

    public double getBearing() {
        if (isDestroyedOn("getBearing")) return 0;
        return nativeGetBearing();
    }

    /**
     * A null focal point is passed through as null; otherwise a new scaled point is made, leaving
     * the caller's PointF untouched.
     */
    public void setBearing(double bearing, PointF focalPoint) {
        if (isDestroyedOn("setBearing")) return;
        if (focalPoint != null) {
            focalPoint = new PointF(focalPoint.x / mPixelRatio, focalPoint.y / mPixelRatio);
        }
        nativeSetBearing(bearing, focalPoint);
    }

    /**
     * Falls back to MapConstant.BEIJING_LATLNG when destroyed, and expects a non-null point
     * because it reads x and y directly.
     */
    public LatLng getLatLngFromScreenCoord(PointF point) {
        if (isDestroyedOn("getLatLngFromScreenCoord"))
            return MapConstant.BEIJING_LATLNG;

        return nativeGetLatLngFromScreenCoord(point.x / mPixelRatio, point.y / mPixelRatio);
    }

    /**
     * The native result is in engine units and is scaled back to pixels in place, e.g. (100, 50)
     * at ratio 2 becomes (200, 100).
     */
    public PointF getScreenCoordFromLatLng(LatLng latLng) {
        if (isDestroyedOn("getLatLngFromScreenCoord"))
            return new PointF();

        PointF point = nativeGetScreenCoordFromLatLng(latLng);
        point.set(point.x * mPixelRatio,point.y * mPixelRatio);

        return point;
    }

    public void moveTo(LatLng latLng) {
        if (isDestroyedOn("moveTo")) return;
        nativeMoveTo(latLng);
    }

    public void addImage(String name, int width, int height, float pixelRatio, byte[] buffer) {
        if (isDestroyedOn("addImage")) return;
        nativeAddImage(name, width, height, pixelRatio, buffer);
    }

    public void removeImage(String name) {
        if (isDestroyedOn("addImage")) return;
        nativeRemoveImage(name);
    }

    /**
     * The native teardown runs at most once: after it the flag is set, so a second call only logs
     * a warning through isDestroyedOn.
     */
    public void destroy() {
        if (isDestroyedOn("destroy")) return;
        nativeDestroy();
        destroyed = true;
    }

    public void setPause(boolean pause) {
        if (isDestroyedOn("setPause")) return;
        nativeSetPause(pause);
    }

    public void render() {
        if (isDestroyedOn("render")) return;
        nativeRender();
    }

    /**
     * Forwards to the observer without a destroyed check, so it does nothing only when no observer
     * was given.
     */
    protected void onInvalidate() {
        if (mObserver != null) {
            mObserver.onUpdate();
        }
    }

    /**
     * Passes the raw event value through unchanged; the observer interprets it.
     */
    void onMapChange(int rawValue) {
        if (mObserver != null) {
            mObserver.onMapChange(rawValue);
        }
    }

    /**
     * Package-private, unlike most calls here, and guarded like the public ones.
     */
    void onLowMemory() {
        if (isDestroyedOn("onLowMemory")) return;
        nativeOnLowMemory();
    }

    void onMapSyncGeojsonSource() {
        if (mObserver != null) {
            mObserver.onMapSyncGeojsonSource();
        }
    }

    /**
     * Pure conversion with no destroyed check: every edge is divided by the pixel ratio, e.g. (0,
     * 0, 200, 100) at ratio 2 gives (0, 0, 100, 50).
     */
    public RectF getDensityDependantRectangle(RectF rect) {
        RectF RectF = new RectF(rect.left / mPixelRatio,
                rect.top / mPixelRatio,
                rect.right / mPixelRatio,
                rect.bottom / mPixelRatio);
        return RectF;
    }

    /**
     * A null point is passed to the engine as null; a non-null one is scaled into engine units
     * first.
     */
    public LatLng getLatLng(PointF mSprings) {
        if (isDestroyedOn("getLatLng"))
            return MapConstant.BEIJING_LATLNG;
        if (mSprings != null)
            mSprings = new PointF(mSprings.x / mPixelRatio, mSprings.y / mPixelRatio);
        return nativeGetLatLng(mSprings);
    }

    public void setLatLng(LatLng latLng, PointF focusPoint, long duration) {
        if (isDestroyedOn("setLatLng")) return;
        if (focusPoint != null)
            focusPoint = new PointF(focusPoint.x / mPixelRatio, focusPoint.y / mPixelRatio);
        nativeSetLatLng(latLng, focusPoint, duration);
    }

    /**
     * Only the ordinal reaches native code in toggle, so DEBUG_TILE_BORDER is sent as 0 and
     * reordering constants changes the value sent.
     */
    public enum ToggleName {DEBUG_TILE_BORDER}

    /**
     * Maps a caller-facing zoom to the engine's zoom; identity when no IZoomUtil was supplied.
     */
    public double toRenderZoom(double extraZoom) {
        if (iZoomUtil != null)
            return iZoomUtil.toRenderZoom(extraZoom);
        return extraZoom;
    }

    /**
     * Inverse direction of toRenderZoom, applied to every zoom read back from the engine.
     */
    public double fromRenderZoom(double renderZoom) {
        if (iZoomUtil != null)
            return iZoomUtil.fromRenderZoom(renderZoom);
        return renderZoom;
    }

    public double getZoom() {
        if (isDestroyedOn("getZoom")) return 0;
        return fromRenderZoom(nativeGetZoom());
    }

    /**
     * A new anchor is built only from a non-null focal point, and the zoom is converted before the
     * call; note the native argument order is zoom, duration, anchor.
     */
    public void setZoom(double zoom, PointF focalPoint, long duration) {
        if (isDestroyedOn("setZoomByAnchor")) return;
        PointF anchor = null;
        if (focalPoint != null)
            anchor = new PointF(focalPoint.x / mPixelRatio, focalPoint.y / mPixelRatio);
        nativeSetZoom(toRenderZoom(zoom), duration, anchor);
    }

    public double getPitch() {
        if (isDestroyedOn("getPitch")) return 0;
        return nativeGetPitch();
    }

    public void setPitch(double pitch, PointF focalPoint) {
        if (isDestroyedOn("setPitch")) return;
        if (focalPoint != null)
            focalPoint = new PointF(focalPoint.x / mPixelRatio, focalPoint.y / mPixelRatio);
        nativeSetPitch(pitch, focalPoint);
    }

    /**
     * Any java.lang.Error thrown while checking state or calling the engine is logged with the
     * request values and swallowed, so callers never see it; ordinary exceptions still propagate.
     */
    public void moveBy(double dx, double dy, long duration) {
        try {
            if (isDestroyedOn("moveBy")) return;
            nativeMoveBy(dx / mPixelRatio, dy / mPixelRatio, duration);
        }catch (java.lang.Error e) {
            Log.w("MTMap JNI", "moveBy error: x = " + dx + " y = " + dy + " duration = " + duration);
        }
    }

    /**
     * The engine works at the render zoom and in engine units, so its meters-per-unit value is
     * divided by the pixel ratio to give meters per physical pixel, e.g. 4.0 at ratio 2 gives 2.0.
     */
    public double getMetersPerPixelAtLatitude(double latitude, double extraZoom) {
        if (isDestroyedOn("getMetersPerPixelAtLatitude"))
            return 0;
        return nativeGetMetersPerPixelAtLatitude(latitude, toRenderZoom(extraZoom)) / mPixelRatio;
    }

    /**
     * Same conversion as getMetersPerPixelAtLatitude without a latitude: render zoom in, result
     * divided by the pixel ratio.
     */
    public double getProjectedMetersPerPixel(double extraZoom) {
        if (isDestroyedOn("getProjectedMetersPerPixel"))
            return 0;
        return nativeGetProjectedMetersPerPixel(toRenderZoom(extraZoom)) / mPixelRatio;
    }

    public ProjectedMeters getProjectedMetersForLatLng(double latitude, double longitude) {
        if (isDestroyedOn("getProjectedMetersForLatLng"))
            return new ProjectedMeters(0,0);
        return nativeGetProjectedMetersForLatLng(latitude, longitude);
    }

    public LatLng getLatLngForProjectedMeters(ProjectedMeters meters) {
        if (isDestroyedOn("getProjectedMetersForLatLng")) return MapConstant.BEIJING_LATLNG;
        return nativeGetLatLngForProjectedMeters(meters);
    }

    /**
     * Sends zero padding on all four sides.
     */
    public void animation(LatLng latLng, double zoom, double pitch,
                          double bearing, long duration) {
        if (isDestroyedOn("animation")) return;
        nativeAnimation(latLng, toRenderZoom(zoom), pitch, bearing, 0, 0, 0, 0, duration);
    }

    /**
     * Each padding value is divided by the pixel ratio and truncated, e.g. 25 px at ratio 2
     * becomes 12.
     */
    public void animation(LatLng latLng, double zoom, double pitch,
                          double bearing, int left, int top,
                          int right, int bottom, long duration) {
        if (isDestroyedOn("animation")) return;
        nativeAnimation(latLng, toRenderZoom(zoom), pitch, bearing,
                (int) (left / mPixelRatio), (int) (top / mPixelRatio),
                (int) (right / mPixelRatio), (int) (bottom / mPixelRatio),
                duration);

    }

    public void flyTo(LatLng latLng, double zoom, double pitch,
                      double bearing, int left, int top, int right,
                      int bottom, long duration) {
        if (isDestroyedOn("flyTo")) return;
        nativeFlyTo(latLng, toRenderZoom(zoom), pitch, bearing, duration);
    }

    public void cancelTransitions() {
        if (isDestroyedOn("cancelTransitions")) return;
        nativeCancelTransitions();
    }

    public CameraPosition getCameraForLatLngBounds(LatLngBounds latLngBounds, int[] padding) {
        return getCameraForLatLngBounds(latLngBounds, padding, false);
    }

    /**
     * Explicit padding is read as left, top, right, bottom and scaled; without it a copy of
     * mPadding, already in engine units, is used. The array needs at least four entries because
     * the loop reads four.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds latLngBounds, int[] padding, boolean isExcessZoom) {
        if (isDestroyedOn("getCameraForLatLngBounds")) return new CameraPosition.Builder().DEFAULT();
        int[] computedPadding = new int[]{0,0,0,0};
        if (padding != null) {
            for (int i = 0; i < computedPadding.length; i++) {
                computedPadding[i] = (int)(padding[i] / mPixelRatio);
            }
        } else {
            computedPadding = Arrays.copyOf(mPadding, mPadding.length);
        }
        // Reorders the left, top, right, bottom array into the engine's top, left, bottom, right
        // arguments, e.g. padding {20, 40, 20, 40} at ratio 2 sends top 20, left 10, bottom 20,
        // right 10.
        CameraPosition cameraPosition =  nativeGetCameraForLatLngBounds(latLngBounds, computedPadding[1], computedPadding[0],
                computedPadding[3], computedPadding[2], isExcessZoom);
        if (cameraPosition != null)
            cameraPosition.zoom = fromRenderZoom(cameraPosition.zoom);
        return cameraPosition;
    }

    /**
     * Stores padding only on the Java side with no destroyed check; each value is scaled and
     * truncated, e.g. 15 px at ratio 2 becomes 7.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = (int) (left / mPixelRatio);
        mPadding[1] = (int) (top / mPixelRatio);
        mPadding[2] = (int) (right / mPixelRatio);
        mPadding[3] = (int) (bottom / mPixelRatio);
    }

    public Source getSource(@NonNull String sourceId) {
        if (isDestroyedOn("getSource"))
            return null;
        return nativeGetSource(sourceId);
    }

    /**
     * The engine receives the source's native handle while the Java object is kept in
     * currentSoruces under its id.
     */
    public void addSource(@NonNull Source source) {
        if (isDestroyedOn("addSource")) return;
        nativeAddSource(source.getNativePtr());
        currentSoruces.put(source.getId(),source);
    }

    /**
     * Passing null as the second argument adds the layer without naming a layer to insert before.
     */
    public void addLayer(@NonNull Layer layer) {
        if (isDestroyedOn("addLayer")) return;
        nativeAddLayer(layer.getNativePtr(), null);
    }

    public void addLayer(@NonNull CustomLayer customLayer) {
        if (isDestroyedOn("addLayer")) return;
        nativeAddCustomLayer(customLayer.getNativePtr(), null);
    }

    public Layer getLayer(String layerId) {
        if (isDestroyedOn("getLayer"))
            return null;
        return nativeGetLayer(layerId);
    }

    public void removeLayer(String layerId) {
        if (isDestroyedOn("removeLayer")) return;
        nativeRemoveLayer(layerId);
    }

    /**
     * Removes from the engine first, then drops the Java reference; an id never added is still
     * sent to the engine.
     */
    public void removeSource(String sourceId) {
        if (isDestroyedOn("removeSource")) return;
        nativeRemoveSource(sourceId);
        currentSoruces.remove(sourceId);
    }

    /**
     * Private and takes sizes as given, with no pixel-ratio scaling.
     */
    private void resizeFrameBuffer(int width, int height) {
        if (isDestroyedOn("resizeFramebuffer")) return;
        nativeResizeFrameBuffer(width, height);
    }

    /**
     * Null or empty style names are ignored without reaching the engine.
     */
    public void changeStyle(String styleName) {
        if (isDestroyedOn("changeStyle")) return;
        if (!TextUtils.isEmpty(styleName))
            nativeApplyMapStyle(styleName);
    }

    public void setMaxFps(int maxFps) {
        if (isDestroyedOn("setMaxFps")) return;
        nativeSetMaxFps(maxFps);
    }

    /**
     * Limits are given in caller zoom and converted to render zoom before the engine stores them.
     */
    public void setMinZoomLevel(double level) {
        if (isDestroyedOn("setMinZoomLevel")) return;
        nativeSetMinZoomLevel(toRenderZoom(level));
    }

    public void setMaxZoomLevel(double level) {
        if (isDestroyedOn("setMaxZoomLevel")) return;
        nativeSetMaxZoomLevel(toRenderZoom(level));
    }

    public void setMaxPitch(float pitch) {
        if (isDestroyedOn("setMaxPitch")) return;
        nativeSetMaxPitch(pitch);
    }

    /**
     * Get snapshot of MapView
     * @param width
     * @param height
     */
    public Bitmap getMapScreenShot(int width, int height) {
        if (isDestroyedOn("getMapScreenShot")) return null;
        return nativeGetMapScreenShot(width, height);
    }

    /**
     * Returns null for destroyed, null or empty results, never an empty list; a non-empty result
     * is a fixed-size list over the array the engine returned.
     */
    public List<Feature> queryRenderedFeatures(float x, float y) {
        if (isDestroyedOn("queryRenderedFeatures")) return null;
        x /= mPixelRatio;
        y /= mPixelRatio;
        Feature[] features = nativeQueryRenderedFeatures(x, y);
        if (features != null && features.length > 0) {
            return Arrays.asList(features);
        } else {
            return null;
        }
    }

    /**
     * All four edges are scaled into engine units before the query; empty results become null as
     * in queryRenderedFeatures.
     */
    public List<Feature> queryRenderedFeaturesByBox(float left, float top, float right, float bottom) {
        if (isDestroyedOn("queryRenderedFeaturesByBox")) return null;
        left /= mPixelRatio;
        top /= mPixelRatio;
        right /= mPixelRatio;
        bottom /= mPixelRatio;
        Feature[] features = nativeQueryRenderedFeaturesByBox(left, top, right, bottom);
        if (features != null && features.length > 0) {
            return Arrays.asList(features);
        } else {
            return null;
        }
    }

    /**
     * The engine returns one string of entries separated by semicolons, and each id is the text
     * after the first "--", e.g. "a--roads;b--water" gives roads and water.
     */
    public List<String> queryRenderedLayers(float left, float top, float right, float bottom) {
        if (isDestroyedOn("queryRenderedLayers")) return null;
        left /= mPixelRatio;
        top /= mPixelRatio;
        right /= mPixelRatio;
        bottom /= mPixelRatio;
        String layerStr = nativeQueryRenderedLayers(left, top, right, bottom);
        if (layerStr != null && layerStr.length() > 0) {
            String[] splitArray = layerStr.split(";");
            List<String> layerIds = new ArrayList<>();
            for (String value : splitArray) {
                // When an entry has no "--", indexOf gives -1, so the substring starts at 1 and
                // only the first character is dropped.
                String layerId = value.substring(value.indexOf("--") + 2);
                layerIds.add(layerId);
            }
            return layerIds;
        } else {
            return null;
        }
    }

    /**
     * Like setCameraPosition, this converts the zoom in place on the caller's object before
     * querying the engine.
     */
    public LatLngBounds getLatLngBoundsForCamera(CameraPosition cameraPosition) {
        if (isDestroyedOn("getLatLngBoundsForCamera")) return null;
        if (cameraPosition != null) {
            cameraPosition.zoom = toRenderZoom(cameraPosition.zoom);
        }
        return nativeGetLatLngBoundsForCamera(cameraPosition);
    }

    /**
     * The engine takes an int flag, so true is sent as 1 and false as 0.
     */
    public void enableTraffic(boolean enable) {
        if (isDestroyedOn("enableTraffic")) return;
        nativeEnableTraffic(enable ? 1 : 0);
    }

    public void setTrafficColor(int level, String color) {
        if (isDestroyedOn("setTrafficColor")) return;
        nativeSetTrafficColor(level, color);
    }

    public String getTrafficColor(int level) {
        if (isDestroyedOn("setTrafficColor")) return null;
        return nativeGetTrafficColor(level);
    }

    public void show3dBuilding(boolean show) {
        if (isDestroyedOn("show3dBuilding")) return;
        nativeShow3dBuilding(show);
    }

    public void showTrafficLight(boolean show) {
        if (isDestroyedOn("showTrafficLight")) return;
        nativeShowTrafficLight(show);
    }

    /**
     * Returns a new, possibly empty list in every case, so callers never get null: destroyed or
     * empty input yields an empty list, and otherwise the list is copied into an array for the
     * engine and its result is copied back.
     */
    public List<LatLng> lineToPolygon(List<LatLng> list, float size) {
        List<LatLng> latLngs = new ArrayList<>();
        if (isDestroyedOn("lineToPolygon")) return latLngs;
        if (list == null || list.size() == 0) {
            return latLngs;
        }
        LatLng[] nodeArray = new LatLng[list.size()];
        for (int i = 0; i< nodeArray.length; i++) {
            nodeArray[i] = list.get(i);
        }
        nodeArray = nativeLineToPolygon(nodeArray, size);
        for (LatLng latLng : nodeArray) {
            latLngs.add(latLng);
        }
        return latLngs;
    }


    public void toggle(ToggleName toggleName, boolean enable) {
        if (isDestroyedOn("toggle")) return;

        nativeToggle(toggleName.ordinal(), enable);
    }

    /**
     * Returns -1 as the destroyed marker instead of a handle.
     */
    public long getMapPtr() {
        if (isDestroyedOn("reloadBaseSource"))
            return -1;
        else
            return nativeGetMap();
    }

    public void reloadBaseSource() {
        if (isDestroyedOn("reloadBaseSource"))
            return;
        else
            nativeReloadBaseSource();
    }

    // JNI
    private native void nativeInitialize(
            NativeMap nativeMap, float density, String appPath,
            int cachesize);

    private native long nativeGetMap();

    private native void nativeRequireUpdate();

    private native void nativeMoveTo(LatLng latLng);

    private native void nativeMoveBy(double dx, double dy, long duration);

    private native void nativeSetPause(boolean isPause);

    private native void nativeSetCameraPosition(CameraPosition cameraPosition);

    private native CameraPosition nativeGetCameraPosition();

    private native double nativeGetBearing();

    private native void nativeSetBearing(double bearing, PointF focalPoint);

    private native LatLng nativeGetLatLngFromScreenCoord(double x, double y);

    private native PointF nativeGetScreenCoordFromLatLng(LatLng latLng);

    private native void nativeResizeView(int width, int height);

    private native void nativeOnLowMemory();

    private native void nativeDestroy();

    private native void nativeRender();

    private native LatLng nativeGetLatLng(PointF focalPoint);

    private native void nativeSetLatLng(LatLng latLng, PointF focalPoint, long duration);

    private native double nativeGetZoom();

    private native void nativeSetZoom(double zoom, long duration, PointF focalPoint);

    private native double nativeGetPitch();

    private native void nativeSetPitch(double pitch, PointF focalPoint);

    private native double nativeGetMetersPerPixelAtLatitude(double latitude, double zoom);

    private native double nativeGetProjectedMetersPerPixel(double zoom);

    private native ProjectedMeters nativeGetProjectedMetersForLatLng(double latitude, double longitude);

    private native LatLng nativeGetLatLngForProjectedMeters(ProjectedMeters projectedMeters);

    private native void nativeAnimation(LatLng latLng, double zoom, double pitch, double bearing,
                                        int left, int top, int right, int bottom, long duration);

    private native void nativeFlyTo(LatLng latLng, double zoom, double pitch, double bearing, long duration);

    private native void nativeCancelTransitions();

    private native CameraPosition nativeGetCameraForLatLngBounds(LatLngBounds latLngBounds,
                                                                 int top, int left, int bottom,
                                                                 int right, boolean isExcessZoom);

    private native Source nativeGetSource(String sourceId);

    private native void nativeAddSource(long sourcePtr);

    private native void nativeAddLayer(long layerPtr, String before);

    private native void nativeAddCustomLayer(long nativeCustomLayerPtr, String before);

    private native Layer nativeGetLayer(String layerId);

    private native void nativeRemoveLayer(String layerId);

    private native void nativeRemoveSource(String sourceId);

    private native void nativeResizeFrameBuffer(int width, int height);

    private native void nativeApplyMapStyle(String styleName);

    private native void nativeSetMaxFps(int fps);

    private native void nativeSetMinZoomLevel(double zoomLevel);

    private native void nativeSetMaxZoomLevel(double zoomLevel);

    private native void nativeSetMaxPitch(float zoomLevel);

    private native Bitmap nativeGetMapScreenShot(int width, int height);

    private native Feature[] nativeQueryRenderedFeatures(float x, float y);

    private native Feature[] nativeQueryRenderedFeaturesByBox(float left, float top, float right, float bottom);

    public native String nativeQueryRenderedLayers(float left, float top, float right, float bottom);

    private native void nativeAddImage(String name, int sdf, int h, float pixelRatio, byte[] pixels);

    private native void nativeRemoveImage(String name);

    private native void nativeToggle(int type, boolean status);

    private native LatLngBounds nativeGetLatLngBoundsForCamera(CameraPosition cameraPosition);

    private native void nativeEnableTraffic(int enable);

    private native void nativeSetTrafficColor(int level, String color);

    private native String nativeGetTrafficColor(int level);

    private native void nativeShowTrafficLight(boolean enable);

    private native void nativeShow3dBuilding(boolean enable);

    private native LatLng[] nativeLineToPolygon(LatLng[] latLngs, float size);

    private native void nativeReloadBaseSource();

    /**
     * onMapChange receives raw int values and forwards them unchanged, without converting them to
     * these constants.
     */
    public enum MapChangeEvent {
        UPDATE, ERROR, RENDER_MAP_END, RENDER_FRAME_END, CAMERA_CHANGING, CAMERA_CHANGED, CAMERA_WILL_CHANGE,
        STYLE_LOADED, STYLE_FIRST_RENDER, RENDER_MAP_PARTIAL, STYLE_LOADED_ERROR;
    }
}
