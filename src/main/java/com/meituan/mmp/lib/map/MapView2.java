/*
 * A map view that adds location tracking, overlay bookkeeping and region-change reporting on top
 * of the SDK's MapContainer. Attaching to a window runs the map's create and resume steps, and
 * detaching runs pause and destroy, so each attach gets a fresh map lifecycle. Location results
 * are saved, stamped with the compass heading and pushed to the map through a new LocationSource2.
 * Each draw also asks a Throttler to replay the last saved location. Callbacks installed by
 * setUpRegionChangeListener feed regionChanging and mapStatus, which the region listener and the
 * rotate and skew methods then read.
 */
package com.meituan.mmp.lib.map;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.meituan.android.common.locate.provider.GearsHeadingForceAppender;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.Throttler;
import com.meituan.mmp.main.MMPEnvHelper;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapContainer;
import com.sankuai.meituan.mapsdk.maps.interfaces.CameraChangeCallback;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * 地图视图
 */
public class MapView2 extends MapContainer implements LocationListener2 {
    /**
     * The platform is chosen once per class load and passed to every instance's super constructor.
     */
    private static final Platform platform;

    static {
        // 优先使用 MMP 平台，不存在时回退到 NATIVE
        Platform found = null;
        // Looking the constant up by name instead of using Platform.valueOf avoids an
        // IllegalArgumentException when the enum has no MMP entry.
        for (Platform t : Platform.values()) {
            if ("MMP".equals(t.name())) {
                found = t;
                break;
            }
        }
        platform = (found == null) ? Platform.NATIVE : found;
    }

    /**
     * Set by the scroll callback, read by both region callbacks, and cleared only after
     * onRegionChangeEnd has been delivered.
     */
    private boolean regionChanging = false;
    /**
     * Last camera position from the region-end callback; rotateMap and setSkew do nothing while it
     * is null.
     */
    private CameraPosition2 mapStatus;
    /**
     * These getters return the live arrays, not copies. onDestroy() clears all four.
     */
    private final SparseArray<MarkerWrapper> markers = new SparseArray<>();
    private final SparseArray<OverlayWrapper> polylines = new SparseArray<>();
    private final SparseArray<MapCameraWrapper> circles = new SparseArray<>();
    private final SparseArray<MapObjectWrapper> polygons = new SparseArray<>();

    public final SparseArray<MapCameraWrapper> getCircles() {
        return circles;
    }

    public final SparseArray<MarkerWrapper> getMarkers() {
        return markers;
    }

    public final SparseArray<MapObjectWrapper> getPolygons() {
        return polygons;
    }

    public SparseArray<OverlayWrapper> getPolylines() {
        return polylines;
    }

    public MapView2(Context context) {
        super(context, MapConfig.getMapType(), platform, "YOUR_MAP_SDK_KEY");
    }

    private Location lastLocation = null;
    // 限制定位刷新频次
    private Throttler throttler = new Throttler(16L, new Throttler.Task() {
        @Override
        public boolean run() {
            // There is nothing to replay before the first successful location result.
            if (lastLocation != null) {
                onLocationResult(0, lastLocation, null);
            }
            return true;
        }
    });

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching destroys the map, so every attach must run onCreate and onResume again before
        // the map is usable.
        refreshMap();
    }

    public void refreshMap() {
        // onCreate must come before onResume.
        onCreate(null);
        onResume();
    }

    // 绘制时按频次刷新定位
    @Override
    protected void onDraw(Canvas canvas) {
        // Replays are tied to drawing, so no location is replayed while the view is not being
        // redrawn.
        throttler.tryRun();
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Pause runs before destroy so the map is stopped in lifecycle order.
            onPause();
        } catch (Exception e) {
            TraceLog.logException(e);
        } finally {
            try {
                // In finally so it runs even when onPause() throws. Its own exceptions are
                // swallowed so super.onDetachedFromWindow always runs.
                onDestroy();
            } catch (Exception e) {
                //do nothing
            }
        }
        super.onDetachedFromWindow();
    }

    private LocationProvider locationLoader;

    public void startLocationUpdates()
    {
        // Locking on this pairs with stopLocationUpdates so a loader is not created and stopped at
        // the same time; the null check means repeated calls start only one loader.
        synchronized(this) {
            if (locationLoader == null)
            {
                locationLoader = MMPEnvHelper.getEnvInfo().newLocationLoader();
                // Results arrive in onLocationResult; the second argument names the requested
                // coordinate system, WGS84.
                locationLoader.start(this, "wgs84");
                // The compass heading is started and stopped together with the loader.
                GearsHeadingForceAppender.getInstance().start();
            }
        }
    }


    void stopLocationUpdates()
    {
        synchronized(this) {
            if (locationLoader != null) {
                locationLoader.stop();
                GearsHeadingForceAppender.getInstance().stop();
                // Clearing the field makes a second stop a no-op and lets a later
                // startLocationUpdates create a new loader.
                locationLoader = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stopping updates first keeps new location results from arriving while the map is torn
        // down.
        stopLocationUpdates();

        MTMap map = getMap();
        // This clears only this view's four arrays; the map's own contents are cleared by
        // map.clear() below when a map exists.
        clearOverlays();
        if (map != null) {
            // 解除地图上的各类监听
            map.setMapClickListener(null);
            map.setMapLongClickListener(null);
            map.setPoiClickListener(null);
            map.setMarkerClickListener(null);
            map.setOnLocationChangedListener(null);
            map.setPolylineClickListener(null);
            map.setMapLoadedListener(null);
            map.setMapEventListener(null);
            map.setCircleListener(null);
            map.setInfoWindowAdapter(null);
            map.setMapCallback(null);
            map.clear();
        }
        // super.onDestroy runs last, after every listener has been detached.
        super.onDestroy();
    }

    private void clearOverlays() {
        circles.clear();
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    // 监听定位更新
    @Override
    public void onLocationResult(int code, final Location location, String errorMessage) {
        // Failed results are dropped and lastLocation keeps the previous good fix, so the
        // throttled replay continues with that one.
        if (code != 0) return;

        // 保存定位信息
        lastLocation = location;

        // Mutates the caller's Location: its bearing becomes the current compass heading,
        // overwriting any bearing the fix carried.
        location.setBearing(GearsHeadingForceAppender.getInstance().getCurrentHeading());

        MTMap map = getMap();
        if (map != null) {
            // A new callback replaces the previous one on every result, throttled replays
            // included; each one captures this result's location.
            map.setMapCallback(new LocationSource2() {
                @Override
                public void activate(LocationSource2.OnLocationChangedListener onLocationChangedListener) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The view's tag holds the last position pushed to the map.
                    MapView2.this.setTag(latLng);
                    onLocationChangedListener.onLocationChanged(location);
                }

                @Override
                public void deactivate() {

                }
            });
        }
    }

    /**
     * 设置地图状态变化监听
     *
     * @param listener 监听器
     */
    public final void setUpRegionChangeListener(@NonNull final RegionChangeListener listener) {
        // Expects getMap() to return a non-null map, unlike the other methods here, which check
        // for null.
        getMap().setCameraChangeCallback(new CameraChangeCallback() {
            @Override
            public void onMapStable() {
            }

            @Override
            public void onDown(float x, float y) {
            }

            @Override
            public void onUp(float x, float y) {
            }

            @Override
            public void onSingleTap(float x, float y) {
            }

            @Override
            public void onDoubleTap(float x, float y) {
            }

            @Override
            public void onLongPress(float x, float y) {
            }

            @Override
            public void onScroll(float x, float y) {
                // onScroll is the only gesture callback that sets the flag. The others change
                // nothing.
                regionChanging = true;
            }

            @Override
            public void onFling(float x, float y) {
            }
        });

        getMap().setCircleListener(new MTMap.CircleListener() {
            @Override
            public void onCircleClick(CameraPosition2 cameraPosition) {
                // Listeners receive their own MapStatus copy of the four camera fields rather than
                // the SDK camera position.
                RegionChangeListener.MapStatus status = new RegionChangeListener.MapStatus();
                status.center = cameraPosition.target;
                status.tilt = cameraPosition.tilt;
                status.zoom = cameraPosition.zoom;
                status.bearing = cameraPosition.bearing;
                // Reports whether onScroll has fired since the last region change ended.
                listener.onRegionChange(status, regionChanging);
            }

            @Override
            public void onCircleLongClick(CameraPosition2 cameraPosition) {
                // Saved before notifying, so rotateMap and setSkew already see this position if
                // the listener calls them.
                mapStatus = cameraPosition;
                RegionChangeListener.MapStatus status = new RegionChangeListener.MapStatus();
                status.center = cameraPosition.target;
                status.tilt = cameraPosition.tilt;
                status.zoom = cameraPosition.zoom;
                status.bearing = cameraPosition.bearing;
                listener.onRegionChangeEnd(status, regionChanging);
                // Reset after the callback so the listener sees whether this change involved a
                // scroll; the next change reports false until onScroll fires again.
                regionChanging = false;
            }
        });
    }

    /**
     * 移动到指定经纬度并设置缩放尺寸
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param zoom      缩放比例
     * @param skew      扭曲比例
     * @param rotate    旋转比例
     */
    public final void moveCamera(final float latitude, final float longitude,
                                 final float zoom, final float skew,
                                 final float rotate) {
        MTMap map = getMap();
        if (map != null) {
            // skew goes into the tilt slot and rotate into the bearing slot, matching how setSkew
            // and rotateMap fill CameraPosition2; the float latitude and longitude are widened to
            // double.
            map.moveCamera(CameraUpdateFactory2.newCameraPosition(new CameraPosition2(new LatLng(latitude, longitude), zoom, skew, rotate)));
        }
    }

    /**
     * @param degree 地图旋转
     */
    final void rotateMap(final float degree) {
        MTMap map = getMap();
        if (map != null && mapStatus != null) {
            // Keeps target, zoom and tilt from the last region-end position and replaces only the
            // bearing; with bearing 0 saved, rotateMap(90) sets bearing 90 while center and zoom
            // stay, and mapStatus itself is not updated.
            map.setCamera(CameraUpdateFactory2.newCameraPosition(new CameraPosition2(mapStatus.target, mapStatus.zoom, mapStatus.tilt, degree)));
        }
    }

    /**
     * @param angle 地图倾斜角度
     */
    final void setSkew(final float angle) {
        MTMap map = getMap();
        if (map != null && mapStatus != null) {
            // Like rotateMap, but replaces only the tilt and keeps the saved bearing.
            map.setCamera(CameraUpdateFactory2.newCameraPosition(new CameraPosition2(mapStatus.target, mapStatus.zoom, angle, mapStatus.bearing)));
        }
    }
}
