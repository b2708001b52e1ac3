package com.meituan.mmp.lib.map;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.Throttler;
import com.meituan.mmp.main.MMPEnvHelper;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.n;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.j;
import com.sankuai.meituan.mapsdk.maps.model.m;
import com.sankuai.meituan.mapsdk.maps.model.o;
import com.sankuai.meituan.mapsdk.maps.q;

/**
 * 地图视图
 */
public class MapView2 extends q implements LocationListener2 {
    /**
     * Chosen once at class load and passed to every MapView2 constructor.
     */
    private static final Platform platform;

    static {
        // 优先使用 MMP 平台，不存在时回退到 NATIVE
        Platform found = null;
        // Matching on name() avoids a direct reference to an MMP constant the enum may not have.
        for (Platform t : Platform.values()) {
            if ("MMP".equals(t.name())) {
                found = t;
                break;
            }
        }
        platform = (found == null) ? Platform.NATIVE : found;
    }

    private boolean regionChanging = false;
    private com.sankuai.meituan.mapsdk.maps.model.c mapStatus;
    /**
     * These getters return the live arrays, not copies. d() clears all four.
     */
    private final SparseArray<j> markers = new SparseArray<>();
    private final SparseArray<o> polylines = new SparseArray<>();
    private final SparseArray<com.sankuai.meituan.mapsdk.maps.model.d> circles = new SparseArray<>();
    private final SparseArray<m> polygons = new SparseArray<>();

    public final SparseArray<com.sankuai.meituan.mapsdk.maps.model.d> getCircles() {
        return circles;
    }

    public final SparseArray<j> getMarkers() {
        return markers;
    }

    public final SparseArray<m> getPolygons() {
        return polygons;
    }

    public SparseArray<o> getPolylines() {
        return polylines;
    }

    public MapView2(Context context) {
        // The key is passed as given. The platform comes from the static lookup above.
        super(context, MapConfig.getMapType(), platform, "YOUR_MAP_SDK_KEY");
    }

    private Location lastLocation = null;
    // 限制定位刷新频次
    private Throttler throttler = new Throttler(16L, new Throttler.Task() {
        @Override
        public boolean run() {
            if (lastLocation != null) {
                onLocationChanged(0, lastLocation, null);
            }
            return true;
        }
    });

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshMap();
    }

    public void refreshMap() {
        a(null);
        e();
    }

    // 绘制时按频次刷新定位
    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before super.onDraw, so the replayed location is handed over before the frame is
        // drawn.
        throttler.tryRun();
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            f();
            g();
        } catch (Exception e) {
            TraceLog.logException(e);
        } finally {
            try {
                // In finally so it runs even when f() or g() throw. Its own exceptions are
                // swallowed so super.onDetachedFromWindow always runs.
                d();
            } catch (Exception e) {
                //do nothing
            }
        }
        super.onDetachedFromWindow();
    }

    private PolygonLayerBase locationLoader;

    void startLocationUpdates()
    {
        // Locks on the view so start and stop cannot interleave. The null check makes repeated
        // calls a no-op.
        synchronized(this) {
            if (locationLoader == null)
            {
                locationLoader = MMPEnvHelper.getEnvInfo().newLocationLoader();
                // The view registers itself as the listener. Coordinates are requested as "wgs84".
                locationLoader.startLocation(this, "wgs84");
                // The LineLayerBase singleton is started and stopped together with the loader.
                LineLayerBase.getInstance().start();
            }
        }
    }


    void stopLocationUpdates()
    {
        synchronized(this) {
            if (locationLoader != null) {
                locationLoader.stopLocation();
                LineLayerBase.getInstance().stop();
                // Clearing the field lets a later startLocationUpdates start again.
                locationLoader = null;
            }
        }
    }

    @Override
    public void d() {
        // Stops location first so no callback arrives after overlays and listeners are cleared.
        stopLocationUpdates();

        MTMap map = getMap();
        clearOverlays();
        if (map != null) {
            // 解除地图上的各类监听
            map.a((MTMap.e) null);
            map.a((MTMap.f) null);
            map.a((MTMap.g) null);
            map.a((MTMap.m) null);
            map.a((com.sankuai.meituan.mapsdk.maps.interfaces.m.a) null);
            map.a((MTMap.j) null);
            map.a((MTMap.k) null);
            map.a((MTMap.d) null);
            map.a((MTMap.c) null);
            map.a((MTMap.h) null);
            map.a((com.sankuai.meituan.mapsdk.maps.interfaces.m) null);
            map.c();
        }
        // Runs after the local cleanup above.
        super.d();
    }

    private void clearOverlays() {
        circles.clear();
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    // 监听定位更新
    @Override
    public void onLocationChanged(int code, final Location location, String errorMessage) {
        // Non-zero codes are ignored, and lastLocation keeps the previous good fix. On code 0,
        // location must be non-null because setBearing is called on it.
        if (code != 0) return;

        // 保存定位信息
        lastLocation = location;

        // This changes the caller's object. lastLocation is the same instance, so replays also
        // carry the updated bearing.
        location.setBearing(LineLayerBase.getInstance().getBearing());

        MTMap map = getMap();
        if (map != null) {
            // A new anonymous instance is built on every call, including each throttled replay
            // from onDraw.
            map.a(new com.sankuai.meituan.mapsdk.maps.interfaces.m() {
                @Override
                public void a(com.sankuai.meituan.mapsdk.maps.interfaces.m.a onLocationChangedListener) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Overwrites any other tag set on this view.
                    MapView2.this.setTag(latLng);
                    onLocationChangedListener.a(location);
                }

                @Override
                public void a() {

                }
            });
        }
    }

    /**
     * 设置地图状态变化监听
     *
     * @param listener 监听器
     */
    final void setUpRegionChangeListener(@NonNull final RegionChangeListener listener) {
        // Unlike the other methods, getMap() is not null-checked here, so the map must already
        // exist.
        getMap().a(new n() {
            @Override
            public void a() {
            }

            @Override
            public boolean a(float v, float v1) {
                return false;
            }

            @Override
            public boolean b(float v, float v1) {
                return false;
            }

            @Override
            public boolean c(float v, float v1) {
                return false;
            }

            @Override
            public boolean d(float v, float v1) {
                return false;
            }

            @Override
            public boolean e(float v, float v1) {
                return false;
            }

            @Override
            public boolean f(float v, float v1) {
                // f() is the only gesture callback that sets the flag. The others return false and
                // change nothing.
                regionChanging = true;
                return false;
            }

            @Override
            public boolean g(float v, float v1) {
                return false;
            }
        });

        getMap().a(new MTMap.c() {
            @Override
            public void a(com.sankuai.meituan.mapsdk.maps.model.c cameraPosition) {
                RegionChangeListener.MapStatus status = new RegionChangeListener.MapStatus();
                status.center = new LatLng(cameraPosition.a.a, cameraPosition.a.b);
                status.tilt = cameraPosition.b;
                status.zoom = cameraPosition.d;
                status.bearing = cameraPosition.c;
                // Reports whether f() has fired since the last region change ended.
                listener.onRegionChange(status, regionChanging);
            }

            @Override
            public void b(com.sankuai.meituan.mapsdk.maps.model.c cameraPosition) {
                // Cached for rotateMap and setSkew, which do nothing until a region change has
                // ended once.
                mapStatus = cameraPosition;
                RegionChangeListener.MapStatus status = new RegionChangeListener.MapStatus();
                status.center = new LatLng(cameraPosition.a.a, cameraPosition.a.b);
                status.tilt = cameraPosition.b;
                status.zoom = cameraPosition.d;
                status.bearing = cameraPosition.c;
                listener.onRegionChangeEnd(status, regionChanging);
                // Reset only after the end callback, so every change event up to the end sees the
                // same flag.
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
            map.a(com.sankuai.meituan.mapsdk.maps.e.a(new com.sankuai.meituan.mapsdk.maps.model.c(new LatLng(latitude, longitude), zoom, skew, rotate)));
        }
    }

    /**
     * @param degree 地图旋转
     */
    final void rotateMap(final float degree) {
        MTMap map = getMap();
        if (map != null && mapStatus != null) {
            // Keeps the first three fields of the last settled camera and replaces only the
            // fourth.
            map.b(com.sankuai.meituan.mapsdk.maps.e.a(new com.sankuai.meituan.mapsdk.maps.model.c(mapStatus.a, mapStatus.b, mapStatus.c, degree)));
        }
    }

    /**
     * @param angle 地图倾斜角度
     */
    final void setSkew(final float angle) {
        MTMap map = getMap();
        if (map != null && mapStatus != null) {
            // Keeps the other fields of the last settled camera and replaces only the third.
            map.b(com.sankuai.meituan.mapsdk.maps.e.a(new com.sankuai.meituan.mapsdk.maps.model.c(mapStatus.a, mapStatus.b, angle, mapStatus.d)));
        }
    }
}
