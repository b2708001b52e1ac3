/*
 * Turns touch gestures into native map camera moves and reports camera changes back to API
 * listeners. Touch events go to a GestureRecognizer, which calls back the gesture methods here.
 * These check the destroyed flag and UI settings, stop any inertial motion through the map
 * handler, and then call the native map. The native side reports changes through onMapChanged,
 * which caches the camera. Once movement stops and the finger is up, it posts tasks that call
 * onGestureSettled on every recognizer listener, finish a pending animation callback and call
 * onCameraChangeFinish. After a successful fitBounds, a nested bounds fitter floors zoom, clamps
 * scrolling to the bounds, and blocks fling, rotate, tilt and programmatic camera animation.
 */
package com.meituan.mtmap.mtsdk.core;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;

import com.google.gson.JsonElement;
import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.MapViewOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdate;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdateFactory;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.Poi;
import com.meituan.mtmap.mtsdk.core.camera.CameraUpdateMessage;
import com.meituan.mtmap.mtsdk.core.gesture.GestureListener;
import com.meituan.mtmap.mtsdk.core.gesture.GestureRecognizer;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IUiSettings;
import com.meituan.mtmap.mtsdk.core.interfaces.OnMapChangedListener;
import com.meituan.mtmap.mtsdk.core.utils.DensityUtils;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.mtsdk.core.utils.MathUtils;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements both listener interfaces, so the gesture callbacks and onMapChanged share the
 * volatile camera and animation state fields below.
 */
class MapGestureController implements GestureListener, OnMapChangedListener {

    private final MapViewImpl mapView;
    /**
     * Built in the constructor with this controller as owner, so it can compare a fitted camera
     * against the cached cameraPosition field.
     */
    private final BoundsFitter boundsFitter;
    private Map.OnMapClickListener mapClickListener;
    private Map.OnMapLongClickListener mapLongClickListener;
    private Map.OnPOIClickListener poiClickListener;
    private Map.OnMapTouchListener mapTouchListener;
    private final float screenDensity;
    /**
     * Last known camera. It is set by applyOptions, animateCameraWithDuration, setFocusPoint and
     * change codes 4 and 5 in onMapChanged, is passed to onCameraChangeFinish, and is read by the
     * bounds fitter.
     */
    protected CameraPosition cameraPosition;
    private final GestureRecognizer gestureRecognizer;
    /**
     * Callback of the most recent animateCamera request that supplied one; it is cleared after
     * onFinish or onCancel fires.
     */
    private volatile Map.CancelableCallback cancelableCallback;
    // 最后用于动画的相机参数
    private volatile CameraPosition pendingCamera;
    /**
     * Copy-on-write, so a listener can be added while onMapChanged or the idle task is iterating,
     * without a concurrent-modification error.
     */
    private volatile CopyOnWriteArrayList<Map.OnCameraChangeListener> cameraListeners;
    // 地图当前设置属性
    private IUiSettings uiSettings;
    // 地图关注点
    private PointF focusPoint;
    // 相机默认位置
    private CameraPosition defaultCamera = new CameraPosition.Builder()
            .target(MapSdkInfo.DEFAULT_CENTER).zoom(10).bearing(0).build();
    // 是否启用聚焦点
    private boolean focusPointEnabled = true;
    // 记录相机变化状态与最后一次变化的时刻
    private volatile boolean cameraChangePending;
    /**
     * Set when change code 5 closes a movement, and the idle task acts only while it is true;
     * codes 4 and 6 clear it, which turns an already posted idle task into a no-op.
     */
    private volatile boolean cameraIdlePending;
    /**
     * Time of the latest change, and the idle task requires at least 50 ms to have passed since
     * it.
     */
    private volatile long lastCameraChangeTime;

    // 标记 cancelableCallback 是否已回调（完成或取消）
    private volatile boolean callbackInvoked;
    /**
     * False between an ACTION_MOVE and the next ACTION_UP; while it is false, postCameraIdle posts
     * nothing.
     */
    private volatile boolean touchReleased = true;


    /**
     * Builds the recognizer on the application context and registers this controller with front
     * set to false; screen density is read once here for fling scaling.
     */
    MapGestureController(MapViewImpl mapView) {
        this.cameraListeners = new CopyOnWriteArrayList<>();
        this.callbackInvoked = false;
        gestureRecognizer = new GestureRecognizer(mapView.getContext().getApplicationContext());
        gestureRecognizer.addListener(this, false);
        this.mapView = mapView;
        this.screenDensity = DensityUtils.getDensity();
        this.boundsFitter = new BoundsFitter(mapView, this);
    }


    public void setUiSettings(IUiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    /**
     * Fetches the map's settings lazily on first use and caches them; it returns null until one is
     * available, and the fling, scroll, scale, rotate, tilt and two-finger guards treat null as
     * disabled.
     */
    private IUiSettings getUiSettings() {
        if (uiSettings == null && mapView != null && mapView.getMap() != null)
            uiSettings = mapView.getMap().getUiSettings();
        return uiSettings;
    }

    public PointF getFocusPoint() {
        return this.focusPoint;
    }

    /**
     * Stores the anchor used for zoom, rotate and tilt and the origin of animation padding; with
     * isFocusOnObject set, it places the current target at the new point and replays the camera
     * with duration 0.
     */
    public synchronized void setFocusPoint(PointF point, boolean isFocusOnObject) {
        this.focusPoint = point;
        // 保持当前相机位置，以新焦点重设地图
        if (isFocusOnObject && !mapView.isDestroyed() && this.cameraPosition != null) {
            // The field is written back after setLatLng, so any update to it during that call is
            // discarded and the replayed animation uses the camera from before the call.
            CameraPosition cameraPositionTmp = this.cameraPosition;
            mapView.getNativeMap().setLatLng(this.cameraPosition.target.toRender(), point, 0);
            this.cameraPosition = cameraPositionTmp;
            animateCameraWithDuration(mapView.getMap(), CameraUpdateFactory.newCameraPosition(this.cameraPosition), 0, null);
        }
    }

    public void addGestureListener(GestureListener listener, boolean front) {
        this.gestureRecognizer.addListener(listener, front);
    }

    void fitBounds(LatLngBounds latLngBounds) {
        boundsFitter.fitToBounds(latLngBounds);
    }

    @Override
    public void onMapChanged(int change, CameraPosition cameraPosition) {
        // Codes 4 and 6 mark a movement as in progress and restart the quiet-period clock; they
        // also clear any pending idle.
        if (change == 6 || change == 4) {
            lastCameraChangeTime = System.currentTimeMillis();
            cameraChangePending = true;
            cameraIdlePending = false;
        }
        // Codes 4 and 5 forward the position to every registered listener before it is cached.
        if (change == 4 || change == 5) {
            if (cameraListeners != null && cameraListeners.size() > 0) {
                for (Map.OnCameraChangeListener listener : cameraListeners) {
                    if (listener != null) {
                        listener.onCameraChange(cameraPosition);
                    }
                }
            }
            this.cameraPosition = cameraPosition;
        }
        // Code 5 closes a movement only once, because it flips both flags; for example, the
        // sequence 6, 4, 5, 5 posts idle a single time until a new 4 or 6 arrives.
        if (change == 5 && cameraChangePending && !cameraIdlePending) {
            cameraChangePending = false;
            cameraIdlePending = true;
            lastCameraChangeTime = System.currentTimeMillis();
            postCameraIdle();
        }
    }

    /**
     * 动画结束后通知所有手势监听器
     */
    private Runnable gestureSettleTask = new Runnable() {
        @Override
        public void run() {
            // Runs for every recognizer listener, this controller included, whose own
            // onGestureSettled is empty.
            for (GestureListener listener : gestureRecognizer.getListeners()) {
                listener.onGestureSettled();
            }
        }
    };

    /**
     * While a finger is down this posts nothing, and onTouch calls it again on ACTION_UP. The
     * settle task goes on the next handler turn, while the idle task is delayed 60 ms and is
     * posted only when a listener or callback will consume it.
     */
    private void postCameraIdle() {
        if (cameraIdlePending && this.touchReleased) {
            // 保证在动画结束后一轮消息队列
            mapView.getMapImpl().getHandler().post(gestureSettleTask);
            if ((cameraListeners != null && cameraListeners.size() > 0) || cancelableCallback != null) {
                // 保证在动画结束后一轮消息队列
                mapView.getMapImpl().getHandler().postDelayed(cameraIdleTask, 50 + 10);
            }
        }
    }

    /**
     * 相机停止变化后回调 onCameraChangeFinish
     */
    private Runnable cameraIdleTask = new Runnable() {
        // Example: a code 5 at t=1000 ms schedules this for about t=1060, and 60 ≥ 50 lets it
        // fire; a code 4 at t=1030 instead clears cameraIdlePending, so the run does nothing.
        @Override
        public void run() {
            // This task does nothing unless a camera listener is registered or an animation
            // callback is waiting.
            if (cameraIdlePending && System.currentTimeMillis() - lastCameraChangeTime >= 50
                    && ((cameraListeners != null && cameraListeners.size() > 0) || cancelableCallback != null)) {
                // pendingCamera is cleared by cancelPendingAnimation, so after a gesture has
                // cancelled an animation no onFinish is sent for it.
                if (cancelableCallback != null && pendingCamera != null && !callbackInvoked) {
                    callbackInvoked = true;
                    cancelableCallback.onFinish();
                    cancelableCallback = null;
                    pendingCamera = null;
                }
                // Listeners receive the cached cameraPosition field, not a fresh read from the
                // native map.
                for (Map.OnCameraChangeListener listener : cameraListeners) {
                    if (listener != null) {
                        listener.onCameraChangeFinish(cameraPosition);
                    }
                }
                // Cleared only when the checks above pass; a run that fails them schedules no
                // retry, so idle is reported only after a later postCameraIdle.
                cameraIdlePending = false;
            }
        }
    };

    void setOnMapClickListener(Map.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void setOnMapLongClickListener(Map.OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /**
     * 设置POI点击事件
     *
     * @param listener OnPOIClickListener
     */
    public void setOnPOIClickListener(Map.OnPOIClickListener listener) {
        this.poiClickListener = listener;
    }

    void setOnMapTouchListener(Map.OnMapTouchListener touchListener) {
        mapTouchListener = touchListener;
    }

    boolean handleTouchEvent(MotionEvent event) {
        return gestureRecognizer.onTouchEvent(event);
    }

    @Override
    public void onGestureBegin() {
        // 手势开始时取消未完成的相机动画
        if (this.pendingCamera != null) {
            // pendingCamera stays set until the idle task finishes the animation, so a gesture
            // that starts before then cancels it and fires onCancel.
            cancelPendingAnimation();
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        LogUtil.debug("onTouchListener");
        // Only MOVE and UP change state, so a tap with no MOVE leaves touchReleased true and does
        // not repost idle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.touchReleased = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!this.touchReleased) {
                    this.touchReleased = true;
                    // 触摸结束后补发相机停止回调
                    postCameraIdle();
                }
                break;
            default:
                break;
        }
        // The API touch listener sees every event after touchReleased has been updated.
        if (mapTouchListener != null && !mapView.isDestroyed()) {
            mapTouchListener.onMapTouch(event);
        }
        return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        LogUtil.debug("onClickListener");
        LogUtil.logEvent("mtmapsdk_delegate_ontapclick", null);
        // Returns true, as every path does, without calling any listener.
        if (mapView.isDestroyed()) return true;

        boolean result = false;
        // POI handling runs first and blocks this thread for up to one second while the feature
        // query runs through postGLThread.
        if (poiClickListener != null) {
            LogUtil.debug("OnPOIClickListener");
            // 处理poi单击事件
            result = handlePoiClick(event.getX(), event.getY());
        }
        // A false POI result falls through to the plain map click at the tapped coordinate. That
        // happens with no POI listener, no features, no POI-layer feature, or a failed or
        // timed-out query.
        if (!result && mapClickListener != null) {//POI 点击已处理时不再执行onMapClick
            PointF pointF = new PointF(event.getX(), event.getY());
            LatLng latLng = LatLng.getFromRender(mapView.getNativeMap().getLatLngFromScreenCoord(pointF));
            if (latLng != null) {
                mapClickListener.onMapClick(latLng);
            }
        }
        return true;
    }

    /**
     * 处理地图要素点击事件
     *
     * @param x x
     * @param y y
     * @return 处理是否得当
     */
    private boolean handlePoiClick(final float x, final float y) {
        if (mapView.isDestroyed()) return true;
        // The query box is 1×1 pixel, centred on the tap, and this thread waits on the task's
        // result.
        FutureTask<List<Feature>> futureTask = new FutureTask<>(new Callable<List<Feature>>() {
            @Override
            public List<Feature> call() throws Exception {
                return queryFeatures();
            }

            public List<Feature> queryFeatures() throws Exception {
                return mapView.getNativeMap().queryRenderedFeaturesByBox(x - 0.5f,//可以设置查询半径
                        y - 0.5f, x + 0.5f, y + 0.5f);
            }
        });
        mapView.postGLThread(futureTask);
        List<Feature> features = null;
        //通过FutureTask，让callable在GL线程运行
        try {
            // An interrupt, an exception from the query, or no result within 1000 ms leaves
            // features null, which returns false below.
            features = futureTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        if (features == null || features.size() == 0) {
            return false;
        }
        Feature targetFeature = null;
        for (Feature feature : features) {
            // Takes the first matching feature in query order. The match is an exact test
            // against the layer names.
            if (feature != null && Arrays.asList("sankuai--poiLabel", "sankuai--indoor_poi", "sankuai--stationLabel")
                    .contains(feature.getStringProperty("source-layer"))) {
                targetFeature = feature;
                break;
            }
        }
        if (targetFeature == null) {
            // 非Poi图层要素不回调此接口
            return false;
        }
        // Once a POI-layer feature is found the method returns true even if it lacks rendername or
        // has list coordinates, so the map click is suppressed without a POI message.
        JsonElement jsonElement = targetFeature.getProperties().get("rendername");
        if (jsonElement != null) {
            String name = jsonElement.getAsString();
            Object coordinates = targetFeature.getGeometry().getCoordinates();

            // Only a single Position geometry yields a POI; coordinates that come as an ArrayList
            // are skipped.
            if (!(coordinates instanceof ArrayList)) {
                Position position = (Position) coordinates;
                LatLng latLng = new LatLng(position.getLatitude(),
                        position.getLongitude());
                Poi poi = new Poi(latLng, name, null);
                Message msg = Message.obtain();
                // The Poi travels as a Parcelable under "map_poi" in a message queued on the map
                // handler, not handled inline.
                msg.what = 3;
                Bundle b = new Bundle();
                b.putParcelable("map_poi", poi);
                msg.setData(b);
                mapView.getMapImpl().getHandler().sendMessage(msg);

            }
        }

        return true;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        // Reads the setting from the map directly instead of through getUiSettings.
        if (this.mapView.getMap().getUiSettings().isDoubleTapGesturesEnabled() && !mapView.isDestroyed()) {
            LogUtil.debug("onDoubleClickListener");
            zoomInAt(x, y);
        }
        return true;
    }

    /**
     * Zooms in one level at the tap point, or at the focus point when scaling by map center is on,
     * animating over 300 ms.
     */
    public void zoomInAt(float x, float y) {
        // 此消息用于在估测是双击手势事停止惯性滑动事件
        mapView.getMapImpl().getHandler()
                .sendEmptyMessage(6);
        // Example: zoom 12.4 with a fitted floor of 14 gives 13.4, which is raised to 14 and then
        // clamped into the map's zoom range.
        double zoomTmp = mapView.getNativeMap().getZoom() + 1;
        zoomTmp = boundsFitter.isBoundsFitted() ? boundsFitter.enforceMinZoom(zoomTmp) : zoomTmp;
        // The min/max clamp comes after the fitted floor, so the map's maximum still caps the
        // result.
        zoomTmp = MathUtils.clamp((float) (zoomTmp), mapView.getMap().getMinZoomLevel(), mapView.getMap().getMaxZoomLevel());
        if (getUiSettings() != null && getUiSettings().isScaleByMapCenter()) {
            mapView.getNativeMap().setZoom(zoomTmp, focusPoint, 300);
        } else {
            // 此消息用于在估测是双击手势事停止惯性滑动事件
            mapView.getMapImpl().getHandler().sendEmptyMessage(6);
            PointF pointF = new PointF(x, y);
            mapView.getNativeMap().setZoom(zoomTmp, pointF, 300);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        LogUtil.debug("onLongPressListener");
        if (mapLongClickListener != null && !mapView.isDestroyed()) {
            PointF pointF = new PointF(event.getX(), event.getY());
            LatLng latLng = LatLng.getFromRender(mapView.getNativeMap().getLatLngFromScreenCoord(pointF));
            if (latLng != null)
                mapLongClickListener.onMapLongClick(latLng);
        }
    }

    @Override
    public boolean onFling(double velocityX, double velocityY, double offsetX, double offsetY) {
        // Fling is ignored while bounds are fitted, so movement inside the bounds comes only from
        // clamped scrolls.
        if (!mapView.isDestroyed() && getUiSettings() != null && getUiSettings().isScrollGesturesEnabled() &&
                !boundsFitter.isBoundsFitted()) {
            LogUtil.debug("onFlingListener");
            mapView.getMapImpl().getHandler()
                    .sendEmptyMessage(7);
            double pitch = mapView.getNativeMap().getPitch();
            // Tilt slows the fling: pitch 30 gives a coefficient of 4.5 instead of the flat 1.5.
            double t = (pitch != 0d) ? pitch / 10d : 0d;
            double coefficient = 1.5d + t;
            // Example: density 2, pitch 0 and offset (600, 800) move by (200, 266.7) over
            // 500/7/1.5+150 ≈ 197 ms after the long cast, where 500 is hypot(300, 400).
            mapView.getNativeMap().moveBy(offsetX / coefficient / screenDensity, offsetY / coefficient / screenDensity,
                    (long) (Math.hypot((offsetX / screenDensity), offsetY / screenDensity) / 7 / coefficient + 150));
        }
        return true;
    }

    @Override
    public boolean onScroll(double distanceX, double distanceY) {
        if (!mapView.isDestroyed() && getUiSettings() != null && getUiSettings().isScrollGesturesEnabled()) {
            LogUtil.debug("onScrollListener");
            // 惯性滑动时如果移动地图则需要停止惯性移动
            mapView.getMapImpl().getHandler()
                    .sendEmptyMessage(7);
            // Also stops the recognizer's own fling tracking, so a drag during a fling takes over
            // at once.
            gestureRecognizer.cancelFling();
            // With fitted bounds the distance is trimmed by computeBoundsOffset, so the bounds'
            // edges stop at the view edges.
            if (boundsFitter.isBoundsFitted()) {
                float[] offset = boundsFitter.computeBoundsOffset((float) distanceX, (float) distanceY);
                mapView.getNativeMap().moveBy(-offset[0], -offset[1], 0);
            } else {
                mapView.getNativeMap().moveBy(-distanceX, -distanceY, 0);
            }
        }
        return true;
    }


    @Override
    public boolean onScale(double factor, double focusX, double focusY, long duration) {
        if (!mapView.isDestroyed() && getUiSettings() != null && getUiSettings().isZoomGesturesEnabled()) {
            LogUtil.debug("onScaleListener");
            // 在双指缩放时停止惯性动画效果
            mapView.getMapImpl().getHandler()
                    .sendEmptyMessage(6);
            // factor is added to the zoom level, not multiplied, so zoom 12 with factor 0.5 gives
            // 12.5, subject to the same floor and clamp as taps.
            double zoomTmp = mapView.getNativeMap().getZoom() + factor;
            zoomTmp = boundsFitter.isBoundsFitted() ? boundsFitter.enforceMinZoom(zoomTmp) : zoomTmp;
            zoomTmp = MathUtils.clamp((float) (zoomTmp), mapView.getMap().getMinZoomLevel(),
                    mapView.getMap().getMaxZoomLevel());

            if (getUiSettings() != null && getUiSettings().isScaleByMapCenter()) {
                // The recognizer's duration is passed straight to the native zoom.
                mapView.getNativeMap().setZoom(zoomTmp, focusPoint, duration);
            } else {
                PointF pointF = new PointF((float) focusX, (float) focusY);
                mapView.getNativeMap().setZoom(zoomTmp, pointF, duration);
            }
        }
        return true;
    }


    @Override
    public void onPinchStart(float fx, float fy) {
    }

    @Override
    public void onPinchEnd(float fx, float fy) {

    }

    @Override
    public void onGestureSettled() {
    }

    @Override
    public boolean onPointerEvent(int action, int x, int y) {
        return false;
    }

    @Override
    public boolean onRotate(double rotation, float anchorX, float anchorY) {
        if (!mapView.isDestroyed() && getUiSettings() != null && getUiSettings().isRotateGesturesEnabled() &&
                !boundsFitter.isBoundsFitted()) {
            // Rotation is subtracted from the current bearing, so bearing 30 with rotation 10
            // gives 20; the anchor arguments go unused and the focus point is the pivot.
            double bearing = mapView.getNativeMap().getBearing() - rotation;
            LogUtil.debug("onRotateListener:" + bearing);
            // 旋转时停止惯性滑动动画
            mapView.getMapImpl().getHandler()
                    .sendEmptyMessage(6);
            mapView.getNativeMap().setBearing(bearing, focusPoint);
        }
        return true;
    }

    @Override
    public boolean onPitch(double pitch) {
        // The tilt delta is scaled by 0.3, and tilt is blocked while bounds are fitted.
        if (!mapView.isDestroyed() && getUiSettings() != null && getUiSettings().isTiltGesturesEnabled() &&
                !boundsFitter.isBoundsFitted()) {
            LogUtil.debug("onPitchListener");
            // Example: current pitch 60 with a gesture of 30 gives 69, which setPitch clamps to
            // 65.
            setPitch(mapView.getNativeMap().getPitch() + pitch * 0.3);
        }

        return true;
    }

    @Override
    public boolean onTwoFingerClick(float x, float y) {
        if (!mapView.isDestroyed() && getUiSettings() != null && getUiSettings().isTwoFingerClickEnabled()) {
            LogUtil.debug("onTwoFingerClickListener");
            zoomOutAt(x, y);
        }
        return true;
    }

    /**
     * The same steps as zoomInAt, one level down. Example: at a fitted floor of 14, zoom 14 gives
     * 13, which is raised back to 14, so the zoom does not change.
     */
    public void zoomOutAt(float x, float y) {
        // 此消息用于在估测是双指点击手势事停止惯性滑动事件
        mapView.getMapImpl().getHandler()
                .sendEmptyMessage(6);
        double zoomTmp = mapView.getNativeMap().getZoom() - 1;
        zoomTmp = boundsFitter.isBoundsFitted() ? boundsFitter.enforceMinZoom(zoomTmp) : zoomTmp;
        zoomTmp = MathUtils.clamp((float) (zoomTmp), mapView.getMap().getMinZoomLevel(), mapView.getMap().getMaxZoomLevel());

        if (getUiSettings() != null && getUiSettings().isScaleByMapCenter()) {
            mapView.getNativeMap().setZoom(zoomTmp, focusPoint, 300);
        } else {

            PointF pointF = new PointF(x, y);
            mapView.getNativeMap().setZoom(zoomTmp, pointF, 300);
        }
    }

    public void applyOptions(MapViewOptions options) {
        CameraPosition cameraPositionTmp;
        // Applies the options' camera, or the default camera (zoom 10, bearing 0) when options or
        // their camera are null; the field is cached either way, even if the native map is not
        // ready.
        if (options != null && options.getCamera() != null) {
            cameraPositionTmp = options.getCamera();
            if (mapView != null && mapView.getNativeMap() != null) {
                mapView.getNativeMap().setCameraPosition(cameraPositionTmp.toRender());
            }
        } else {
            cameraPositionTmp = defaultCamera;
            if (mapView != null && mapView.getNativeMap() != null) {
                mapView.getNativeMap().setCameraPosition(defaultCamera.toRender());
            }
        }
        this.cameraPosition = cameraPositionTmp;
    }

    /**
     * Only the camera is saved.
     */
    public void saveState(MapMemo memo) {
        memo.setCameraPosition(this.cameraPosition);

    }

    /**
     * Pushes the saved camera to the native map but leaves the cameraPosition field unchanged.
     */
    public void restoreState(MapMemo memo) {
        if (mapView.isDestroyed()) return;
        CameraPosition cameraPositionTmp = memo.getCameraPosition();
        if (mapView != null && mapView.getNativeMap() != null) {
            mapView.getNativeMap().setCameraPosition(cameraPositionTmp.toRender());
        }
    }

    void setPitch(double pitch) {
        // 此消息用于停止惯性滑动事件
        mapView.getMapImpl().getHandler()
                .sendEmptyMessage(6);
        // Example: 70 becomes 65 and −5 becomes 0.
        pitch = Math.max(0, Math.min(65, pitch));
        mapView.getNativeMap().setPitch(pitch, focusPoint);
    }

    void animateCamera(IMap IMap,
                       CameraUpdate cameraUpdate,
                       Map.CancelableCallback cancelableCallback) {
        animateCameraWithDuration(IMap, cameraUpdate, 0, cancelableCallback);
    }

    synchronized void animateCameraWithDuration(IMap iMap,
                                                CameraUpdate cameraUpdate,
                                                long duration,
                                                Map.CancelableCallback cancelableCallback) {

        // Calls are dropped before layout, after destroy, for a null update and while bounds are
        // fitted; a dropped call does not invoke its callback.
        if (!mapView.isMapViewSizeReady() || mapView.isDestroyed() || cameraUpdate == null || boundsFitter.isBoundsFitted()) {
            return;
        }

        // 此消息用于停止惯性滑动事件
        mapView.getMapImpl().getHandler()
                .sendEmptyMessage(6);
        // 获取camera的数据
        CameraUpdateMessage cameraUpdateMessage = cameraUpdate.getCameraUpdateMessage();

        int top = 0, left = 0, right = 0, bottom = 0;
        // 判断相机动画发生的时候是否要以焦点为中心
        if (focusPoint != null && focusPointEnabled && cameraUpdateMessage.getType() != CameraUpdateMessage.Type.newLatLngBoundsRect) {
            left = (int) (focusPoint.x);
            top = (int) (focusPoint.y);
            right = (int) (mapView.getWidth() - focusPoint.x);
            bottom = (int) (mapView.getHeight() - focusPoint.y);
        } else {
            if (cameraUpdateMessage.getType() == CameraUpdateMessage.Type.newCameraPositionWithPadding) {
                top = cameraUpdateMessage.getPaddingTop();
                left = cameraUpdateMessage.getPaddingLeft();
                right = cameraUpdateMessage.getPaddingRight();
                bottom = cameraUpdateMessage.getPaddingBottom();
            }
        }
        // 获取经过相机更新后的相机值
        CameraPosition cameraPosition = cameraUpdateMessage.computeCameraPosition(iMap);

        // While callbackInvoked is false, an earlier callback still waiting gets onCancel and
        // native transitions are cancelled before the new animation starts.
        if (!callbackInvoked) { //取消尚未回调的上一次动画
            cancelPendingAnimation();
        }

        if (cameraPosition != null) {
            pendingCamera = cameraPosition;
            // A null callback leaves the stored callback and callbackInvoked as they were.
            if (cancelableCallback != null) {
                callbackInvoked = false;
                this.cancelableCallback = cancelableCallback;
            }
            // Without an active focus point, padding stays zero except for updates that carry
            // their own padding.
            if (focusPoint == null || !focusPointEnabled) {
                if (cameraUpdateMessage.getType() != CameraUpdateMessage.Type.newCameraPositionWithPadding) {
                    left = 0;
                    top = 0;
                    right = 0;
                    bottom = 0;
                }
            }

            // The bearing is sent as 360 − bearing, so 90 becomes 270, while zoom and tilt pass
            // unchanged.
            mapView.getNativeMap().animation(cameraPosition.target.toRender(), cameraPosition.zoom,
                    cameraPosition.tilt, 360 - cameraPosition.bearing, left, top, right, bottom, duration);
            // Cached before any native report, so fitToBounds and saveState see the requested
            // camera at once.
            this.cameraPosition = cameraPosition;
        }
    }

    /**
     * callbackInvoked gates both onCancel here and onFinish in the idle task, and it is cleared
     * only when a new callback is stored.
     */
    private void cancelPendingAnimation() {
        if (cancelableCallback != null && !callbackInvoked) {
            callbackInvoked = true;
            cancelableCallback.onCancel();
            cancelableCallback = null;
        }
        pendingCamera = null;
        if (mapView.getNativeMap() != null) {
            mapView.getNativeMap().cancelTransitions();
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per event.
     */
    void addCameraChangeListener(Map.OnCameraChangeListener listener) {
        this.cameraListeners.add(listener);
    }

    /**
     * Holds the fitted bounds, the camera chosen for them and the flag that turns the gesture
     * constraints on; fitCamera is assigned before the flag is set.
     */
    private static class BoundsFitter {
        private LatLngBounds bounds;
        private CameraPosition fitCamera;
        private boolean boundsFitted;

        private final MapViewImpl mapView;
        private final MapGestureController owner;

        BoundsFitter(MapViewImpl mapView, MapGestureController cameraController) {
            this.mapView = mapView;
            this.owner = cameraController;
        }

        public boolean isBoundsFitted() {
            return boundsFitted;
        }

        public void setBoundsFitted(boolean fitted) {
            this.boundsFitted = fitted;
        }

        /**
         * Floors zoom at the fitted zoom; callers use it only after checking isBoundsFitted, by
         * which time fitCamera has been assigned.
         */
        double enforceMinZoom(double zoom) {
            if (zoom <= fitCamera.zoom) {
                return fitCamera.zoom;
            }
            return zoom;
        }

        /**
         * Returns the scroll distance trimmed so that a bounds edge cannot pass the matching view
         * edge. On overflow, dx becomes corners[0].x or corners[1].x minus the width, and dy
         * becomes corners[0].y or corners[2].y minus the height.
         */
        float[] computeBoundsOffset(float fx, float fy) {
            PointF[] corners = getCornerScreenCoords(bounds);
            PointF fv0 = new PointF(fx, fy);
            PointF fv1 = new PointF(mapView.getWidth() + fx, fy);
            PointF fv2 = new PointF(mapView.getWidth() + fx, mapView.getHeight() + fy);
            PointF fv3 = new PointF(fx, mapView.getHeight() + fy);
            // Example: fx −30 with the northwest corner at x −10 gives border[0] −20, so dx = −30
            // + 20 = −10, exactly the corner's x.
            float[] border = new float[]{
                    fv0.x - corners[0].x, fv0.y - corners[0].y,
                    fv1.x - corners[1].x, fv2.y - corners[2].y
            };
            float dx, dy;
            // Left and top are tested first, so when both edges overflow on one axis the left or
            // top result wins.
            if (border[0] < 0) {
                dx = fx - border[0];
            } else if (border[2] > 0) {
                dx = fx - border[2];
            } else {
                dx = fx;
            }
            if (border[1] < 0) {
                dy = fy - border[1];
            } else if (border[3] > 0) {
                dy = fy - border[3];
            } else {
                dy = fy;
            }
            return new float[]{dx, dy};
        }

        /**
         * Corners come back in the order northwest, northeast, southeast, southwest, with the
         * local ne reused for each.
         */
        PointF[] getCornerScreenCoords(LatLngBounds bounds) {
            PointF[] corners = new PointF[4];
            LatLng ne = new LatLng(bounds.northeast.latitude, bounds.southwest.longitude);
            corners[0] = mapView.getNativeMap().getScreenCoordFromLatLng(ne.toRender());
            ne = new LatLng(bounds.northeast.latitude, bounds.northeast.longitude);
            corners[1] = mapView.getNativeMap().getScreenCoordFromLatLng(ne.toRender());
            ne = new LatLng(bounds.southwest.latitude, bounds.northeast.longitude);
            corners[2] = mapView.getNativeMap().getScreenCoordFromLatLng(ne.toRender());
            ne = new LatLng(bounds.southwest.latitude, bounds.southwest.longitude);
            corners[3] = mapView.getNativeMap().getScreenCoordFromLatLng(ne.toRender());
            return corners;
        }

        /**
         * A null box only clears the fitted flag; the old bounds and fitCamera stay stored.
         */
        void fitToBounds(final LatLngBounds latLngBounds) {
            if (latLngBounds == null) {
                setBoundsFitted(false);
                return;
            }
            bounds = latLngBounds;
            // Starts from the map's own camera for the box; a null result leaves the fitted state
            // as it was.
            CameraPosition camera = mapView.getMap().getCameraForLatLngBounds(latLngBounds, null);
            if (camera == null) {
                return;
            }
            // If the computed camera equals the cached one, nothing is animated and the fitted
            // flag keeps its old value.
            if (camera.equals(owner.cameraPosition)) {
                return;
            }
            // Zooms in by 1 per step until the visible region lies inside the bounds. The loop
            // ends on containment, a null region or the map's maximum zoom. Each step keeps the target but uses the
            // builder's defaults for bearing and tilt.
            while (true) {
                // Example: from zoom 12, if the region seen at 12 and 13 spills past the box,
                // steps go to 13 and then 14, stopping once the region at 14 fits inside. A null
                // region aborts without fitting.
                LatLngBounds llb = LatLngBounds.getFromRender(mapView.getNativeMap().getLatLngBoundsForCamera(camera.toRender()));
                if (llb == null) {
                    return;
                }
                if (bounds.contains(llb) || camera.zoom >= mapView.getMap().getMaxZoomLevel()) {
                    break;
                }
                camera = new CameraPosition.Builder()
                        .zoom(Math.min(camera.zoom + 1, mapView.getMap().getMaxZoomLevel()))
                        .target(camera.target).build();
            }
            // Animates to the chosen target and zoom with zeros for the remaining three arguments,
            // and only then records fitCamera and sets the flag.
            mapView.getNativeMap().animation(camera.target.toRender(), camera.zoom, 0, 0, 0);
            // This zoom becomes the floor that enforceMinZoom applies to later taps and pinches.
            fitCamera = camera;
            setBoundsFitted(true);
        }
    }
}
