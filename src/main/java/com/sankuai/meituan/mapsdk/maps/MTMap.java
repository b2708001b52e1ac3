/*
 * Abstract base for a map whose subclasses implement drawing, camera and listener setters, while
 * it keeps their shared state: the map state, gesture type, listener sets, bitmap cache and a
 * lazily made LocationTracker. Camera moves reach listeners through notifyCameraChange, which
 * reads mapState and gestureType and resets both once a move finishes. setMapState limits which
 * state changes apply. destroy sets a flag after which the location methods return without
 * creating or touching the tracker.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.support.annotation.NonNull;
import android.util.LruCache;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.business.ListenerSet;
import com.sankuai.meituan.mapsdk.maps.business.MapPaddingHelper;
import com.sankuai.meituan.mapsdk.maps.business.MapReport;
import com.sankuai.meituan.mapsdk.maps.interfaces.BaseMapListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.CameraChangeCallback;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource2;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.FeatureWrapper;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle2;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 地图的主要类。
 */
public abstract class MTMap {

    protected View mapView;

    /**
     * Read by setMapState and notifyCameraChange: listeners are told fromGesture is true only
     * while it is 1, from 2 only a change to 0 is accepted, and a finished move sets it to 0.
     */
    protected volatile int mapState = 0;

    /**
     * Raw LruCache that destroy reports through MapReport, empties and sets to null.
     */
    protected LruCache bitmapCache;

    /**
     * Set by destroy. Once true, initController, setMapCallback, addOverlay and
     * setOnLocationChangedListener return at once, so no tracker is made afterwards.
     */
    private volatile boolean destroyed;

    protected BitmapDescriptor2 mapConfig;

    protected MapPaddingHelper businessComponent;

    /**
     * Notified on each camera change after circleListener. Being a HashSet, it gives no fixed call
     * order among its members.
     */
    protected Set<CircleListener> circleListeners = new HashSet<>();

    /**
     * Called before the listeners in circleListeners, and only once if it is also in that set.
     */
    protected CircleListener circleListener;

    /**
     * Emptied by both clear and flushAndRelease.
     */
    protected ListenerSet reporter = new ListenerSet();

    /**
     * Host container; destroy reads its context and map adapter, so it must be set before destroy
     * runs.
     */
    protected MapContainer mapHost;

    /**
     * Created on first use by whichever location method runs first and then shared by all of them;
     * destroy releases it and sets it back to null.
     */
    protected LocationTracker mapController;

    /**
     * Passed to GestureCameraChangeListener callbacks and set back to NONE after a finished move
     * unless mapState is still 1.
     */
    protected volatile CameraMapGestureType gestureType = CameraMapGestureType.NONE;

    /**
     * Defaults to NATIVE and is passed to MapReport with the bitmap cache in destroy.
     */
    protected Platform platform = Platform.NATIVE;

    protected boolean enabled = false;


    protected MapContainer getMapHost() {
        return mapHost;
    }

    protected void setMapHost(MapContainer mapHost) {
        this.mapHost = mapHost;
    }

    /**
     * Kept only in source, so it marks int parameters such as setMapType's without any effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MapStyleType {
    }

    /**
     * 地图手势状态还原
     */
    protected void resetGestureState() {
        // Keeps the gesture type while mapState is 1. notifyCameraChange sets the state to 0 just
        // before calling this, which every state accepts, so there the type goes back to NONE.
        if (this.mapState != 1) {
            this.gestureType = CameraMapGestureType.NONE;
        }
    }

    /**
     * Flush and release resources used by this map.
     */
    public void flushAndRelease() {
        // Unlike destroy, this keeps the tracker reference, the bitmap cache and the destroyed
        // flag as they are.
        reporter.clear();
        if (mapController != null) {
            mapController.destroy();
        }
    }

    /**
     * Forgets the overlays tracked for release; adapters remove them from the map.
     */
    public void clear() {
        reporter.clear();
    }

    public ListenerSet getReporter() {
        return reporter;
    }

    /**
     * The tracker gets the application context from MapsInitializer, which is null until
     * initMapSDK has run.
     */
    public void initController(boolean showUser) {
        if (destroyed) return;
        if (mapController == null) {
            mapController = new LocationTracker(this);
        }
        mapController.setEnabled(showUser, MapsInitializer.getAppContext());
    }

    public void setMapCallback(LocationSource2 callback) {
        if (destroyed) return;
        if (mapController == null) {
            mapController = new LocationTracker(this);
        }
        mapController.setLocationSource(callback);
    }

    public void addOverlay(MyLocationStyle2 myLocationStyle) {
        if (destroyed) return;
        // A null style returns before any tracker is created.
        if (myLocationStyle == null) {
            return;
        }
        if (mapController == null) {
            mapController = new LocationTracker(this);
        }
        mapController.applyStyle(myLocationStyle);
    }

    public void setOnLocationChangedListener(LocationSource2.OnLocationChangedListener onLocationChangedListener) {
        if (destroyed) return;
        if (mapController == null) {
            mapController = new LocationTracker(this);
        }
        mapController.setOnLocationChangedListener(onLocationChangedListener);
    }

    /**
     * 地图数据资源清理
     */
    protected void destroy() {
        // Set before teardown starts, so location calls arriving meanwhile return at once.
        destroyed = true;
        // Reported before the cache is emptied, while it still holds its entries.
        MapReport.bitmapDescriptorCache(mapHost.getContext(), mapHost.getMapAdapter().getMapType(), platform, bitmapCache);
        if (bitmapCache != null) {
            bitmapCache.evictAll();
            bitmapCache = null;
        }
        if (mapController != null) {
            mapController.destroy();
            mapController = null;
        }
    }

    /**
     * 地图状态设置
     *
     * @param state 地图状态
     */
    protected void setMapState(int state) {
        // The switch is on the current state, not the requested one. From 2 only a request for 0
        // applies, so 2 to 1 is ignored while 2 to 0 succeeds. From 1 or any other state every
        // request applies.
        switch (mapState) {
            case 1:  // 状态 1 可切换至任何状态
                mapState = state;
                break;
            case 2:  // 状态 2 只能切换回 0
                if (state == 0) {
                    mapState = state;
                }
                break;
            default:
                mapState = state;
                break;
        }
    }

    /**
     * Tells the camera listeners of a move of the camera (finished or still moving), and whether a
     * gesture made it. The state is reset only after every listener has run, so a gesture-driven
     * change is still reported as a gesture when it finishes.
     */
    protected void notifyCameraChange(CameraPosition2 position, boolean finished) {
        // A LinkedHashSet runs circleListener first and calls a listener found in both places
        // once. Being a copy, it is not affected by listeners added or removed during the loop.
        Set<CircleListener> listeners = new LinkedHashSet<>();
        if (circleListener != null) {
            listeners.add(circleListener);
        }
        if (circleListeners != null) {
            listeners.addAll(circleListeners);
        }
        // Read once, so every listener in this pass gets the same value even if mapState changes
        // meanwhile.
        boolean fromGesture = mapState == 1;
        for (CircleListener listener : listeners) {
            // Checks run in this order, so a listener that implements both camera interfaces gets
            // only the CameraChangeListener calls. A plain CircleListener gets onCircleClick while
            // moving and onCircleLongClick on finish.
            if (listener instanceof CameraChangeListener) {
                if (finished) {
                    ((CameraChangeListener) listener).onCameraChangeFinish(position, fromGesture);
                } else {
                    ((CameraChangeListener) listener).onCameraChange(position, fromGesture);
                }
            } else if (listener instanceof GestureCameraChangeListener) {
                if (finished) {
                    ((GestureCameraChangeListener) listener).onCameraChangeFinish(position, fromGesture, gestureType);
                } else {
                    ((GestureCameraChangeListener) listener).onCameraChange(position, fromGesture, gestureType);
                }
            } else if (finished) {
                listener.onCircleLongClick(position);
            } else {
                listener.onCircleClick(position);
            }
        }
        // setMapState(0) must run before resetGestureState, since the reset is skipped while
        // mapState is 1.
        if (finished) {
            setMapState(0);
            resetGestureState();
        }
    }

    /**
     * 平台设置
     *
     * @param platform 平台
     */
    public void setPlatform(Platform platform) {
        // Read by destroy, which passes it to MapReport.
        this.platform = platform;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 更换底图
     *
     * @param mapType 底图
     */
    public abstract void setMapType(@MapStyleType int mapType);

    /**
     * 自定义 Marker 显示
     */
    public abstract void setInfoWindowAdapter(InfoWindowAdapter listener);

    /**
     * 圆形区域来描述用户位置或者一片区域
     */
    public abstract void setCircleListener(CircleListener listener);

    /**
     * 设置地图事件监听器
     */
    public abstract void setMapEventListener(MapEventListener listener);

    /**
     * 地图被单击的时的回调接口
     */
    public abstract void setMapClickListener(MapClickListener listener);

    /**
     * 移动地图到设置到 update 的地理中心点
     *
     * @param update 地图 update
     */
    public abstract void setCamera(CameraUpdate2 update);

    /**
     * 移动地图到设置的地图状态
     *
     * @param update       地图 update
     * @param duration     动画时间
     * @param replyControl 地图动画回调控制, 标识动画结束/取消
     */
    public abstract void animateCamera(@NonNull CameraUpdate2 update, long duration, AnimationCallback replyControl);

    /**
     * 设置地图发生移动时的监听器。
     */
    public abstract void setCameraChangeCallback(CameraChangeCallback callback);

    /**
     * 地图加载完成的监听器
     */
    public abstract void setMapLoadedListener(MapLoadedListener listener);

    /**
     * 地图被长按住的时的回调接口
     */
    public abstract void setMapLongClickListener(MapLongClickListener listener);

    /**
     * 地图Poi被单击的时的回调接口
     */
    public abstract void setPoiClickListener(PoiClickListener listener);

    /**
     * 地图 Marker 被单击的时的回调接口
     */
    public abstract void setMarkerClickListener(MarkerClickListener listener);

    /**
     * 地图 Marker 状态事件监听
     *
     * @param markerEventListener maker 监听
     */
    public abstract void setMarkerEventListener(MarkerEventListener markerEventListener);

    /**
     * 地图折线被单击的时的回调接口
     *
     * @param listener 折线监听器
     */
    public abstract void setPolylineClickListener(PolylineClickListener listener);

    /**
     * 设置地图的默认 Marker 覆盖物
     *
     * @param options maker 配置
     */
    public abstract MarkerWrapper addMarker(@NonNull MarkerOptions2 options);

    /**
     * 设置地图的辅助Circle覆盖物
     *
     * @param options circle 配置
     */
    public abstract MapCameraWrapper addCircle(@NonNull CircleOptions2 options);

    /**
     * 设置地图的 Polygon 覆盖物
     *
     * @param options polygon 配置
     */
    public abstract MapObjectWrapper addPolygon(@NonNull PolylineOptions2 options);

    /**
     * 添加线
     *
     * @param options option
     */
    public abstract OverlayWrapper addPolyline(@NonNull PolylineOptions options);

    /**
     * 控制是否显示地图的 ZoomControls 放大、缩小按钮
     */
    public abstract void setZoomControlsEnabled(boolean enabled);

    /**
     * 以像素为单位移动地图的中心点。
     *
     * @param x x偏移值
     * @param y y偏移值
     */
    public abstract void scrollBy(float x, float y);

    /**
     * 移动地图到设置的地图状态
     *
     * @param cameraUpdate 地图更新
     */
    public abstract void moveCamera(@NonNull CameraUpdate2 cameraUpdate);

    /**
     * 控制是否显示地图的指南针。
     *
     * @param enabled true 打开，false 关闭
     */
    public abstract void setCompassEnabled(boolean enabled);

    /**
     * 控制是否显示地图的比例尺。
     *
     * @param enabled true 打开，false 关闭
     */
    public abstract void setScaleEnabled(boolean enabled);

    /**
     * 控制地图Logo显示位置
     *
     * @param enabled false 隐藏，true 展示
     */
    public abstract void setLogoEnabled(boolean enabled);

    /**
     * 获取相机位置
     */
    public abstract CameraPosition2 getCameraPosition();

    /**
     * 获取当前地图的 zoom 数值
     */
    public abstract float getZoomLevel();

    public abstract List<MarkerWrapper> getMarkers();

    /**
     * 获取地图UI配置实例
     */
    public abstract UiSettings getUiSettings();

    /**
     * 获取地图投影
     */
    public abstract FeatureWrapper getProjection();

    /**
     * 地图加载完成判断
     */
    public boolean isReady() {
        // Not final, so a subclass can report a real load state; the base answer is true at once.
        return true;
    }

    public interface MapClickListener {

        /**
         * 当用户在地图上点击某点时调用该方法。
         *
         * @param latLng 点击的地图点的经纬度
         */
        void onMapClick(LatLng latLng);
    }

    public interface MapLoadedListener {
        void onMapLoaded();
    }

    public interface MapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface PoiClickListener {

        /**
         * 点击地图POI时调用的接口
         *
         * @param poi poi 信息
         */
        void onPoiClick(MapPoi2 poi);
    }

    /**
     * 点击图面标注信息窗回调接口
     */
    public interface MarkerClickListener {
        boolean onMarkerClick(MarkerWrapper maker);
    }

    public interface PolylineClickListener {
        void onPolylineClick(OverlayWrapper overlay, LatLng latLng);
    }

    public interface MapEventListener {

        /**
         * 地图 padding 变化
         *
         * @param left   left
         * @param top    top
         * @param right  right
         * @param bottom bottom
         */
        void onMapPaddingChanged(int left, int top, int right, int bottom);

        /**
         * 信息窗被点击
         */
        void onInfoWindowClick(MarkerWrapper marker);
    }

    /**
     * Besides circle events, notifyCameraChange calls onCircleClick while the camera moves and
     * onCircleLongClick when a move finishes, for listeners that are neither camera listener type.
     */
    public interface CircleListener {
        /**
         * 点击一个圈
         */
        void onCircleClick(CameraPosition2 position2);


        /**
         * 长按到一个圈
         */
        void onCircleLongClick(CameraPosition2 position2);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(MarkerWrapper marker);

        View getInfoContents(MarkerWrapper marker);
    }

    public interface MarkerDragListener {

        void onMarkerDragStart(MarkerWrapper marker);

        void onMarkerDragEnd(MarkerWrapper marker);
    }

    public interface AnimationCallback {

        void onAnimationFinish();

        void onAnimationCancel();
    }

    public interface MarkerEventListener {

        void onMarkerSelected(MarkerWrapper marker);

        void onMarkerDeselected(MarkerWrapper marker);

        void onMarkerRemoved(MarkerWrapper marker);
    }

    @Deprecated
    public interface LegacyMapListener extends BaseMapListener {
    }

}
