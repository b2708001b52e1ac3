/*
 * Hosts a natively rendered map inside a FrameLayout. Construction initialises the SDK, creates
 * NativeMap with this view as its observer, and builds the MapController. onCreate then applies
 * options and any saved state, and picks a TextureView or GLSurfaceView2 renderer. The host's
 * lifecycle calls are forwarded to the renderer, NativeMap and controller. NativeMap calls back
 * through onUpdate to request frames and through onMapChange to push camera changes to the
 * registered listeners. Teardown happens once in realDestroyMap, from onDestroy or window detach,
 * and helpers queue work onto the main or GL thread.
 */
package com.meituan.mtmap.mtsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.android.cipstorage.StorageUtil;
import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.MapInitializer;
import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.api.MapViewOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoader;
import com.meituan.mtmap.mtsdk.core.egl.BaseGlRenderer;
import com.meituan.mtmap.mtsdk.core.egl.GLSurfaceView2;
import com.meituan.mtmap.mtsdk.core.egl.SurfaceMapRender;
import com.meituan.mtmap.mtsdk.core.egl.TextureViewRenderer;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.interfaces.OnMapChangedListener;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.IZoomUtil;
import com.meituan.mtmap.rendersdk.LatLng;
import com.meituan.mtmap.rendersdk.MapObserver;
import com.meituan.mtmap.rendersdk.NativeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class MapViewImpl extends FrameLayout implements IMapView, MapObserver {

    static {
        // Runs once when the class loads, before any constructor, so the native library is present
        // by the time initView creates a NativeMap.
        LibraryLoader.load();
    }

    /**
     * Bundle key for didOnDetachedFromWindow. onSaveInstanceState writes it, and onCreate reads it
     * back with a default of true.
     */
    private static final String KEY_DETACHED_FROM_WINDOW = "DETACHED_FROM_WINDOW";

    private static final String LINGXI_BID = "b_ditu_gleo4xei_mv";
    private static final String LINGXI_CID = "c_ditu_fibdledl";
    private static final String LINGXI_CATEGORY = "ditu";

    private static final String MAP_FPS = "map_fps";
    private static final String RECODE_RENDER_MAP_END = "recode_render_map_end";
    private static final String RECORD_INIT_MAP_BEGIN = "record_init_map_begin";
    private static final String RECORD_INIT_MAP_END = "record_init_map_end";

    /**
     * iZoomUtil subtracts these offsets from UI zoom in AMAP and TENCENT modes, and adds them back
     * when converting render zoom.
     */
    private static final double AMAP_RATIO = 1.5849625007211563;
    private static final double TENCENT_RATIO = 0.9999325295624536;

    private Context context;
    private BaseGlRenderer mapRender;
    private MapController map;
    private NativeMap nativeMap;
    private MapViewOptions mapViewOptions;
    private MapMemo mapMemo;
    private View placeHolderView;

    private final CopyOnWriteArrayList<OnMapChangedListener> onMapChangedListeners = new CopyOnWriteArrayList<>();
    private boolean isLoaded = false;
    private volatile boolean mapViewSizeReady = false;
    private volatile boolean destroyed = false;
    /**
     * When true, detaching from the window tears the map down. When false, only onDestroy does.
     */
    private boolean didOnDetachedFromWindow = true;

    private long postStartTime = 0;
    private long mLastRequest = 0;

    /**
     * Set in initView. It is the baseline for both the loading duration logged in onMapChange and
     * the lifecycle duration logged in realDestroyMap.
     */
    private long mtmapsdkInit;
    private long mtmapsdkLoaded;

    private MapView.ZoomMode zoomMode = MapView.ZoomMode.MEITUAN;

    private BlockingQueue<String> blockingQueue;

    protected String pageInfoKey;

    public MapViewImpl(@NonNull Context context, @Nullable MapViewOptions options, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, options, attrs);
    }

    /**
     * The SDK is initialised before NativeMap is built, and the controller is created last, once
     * NativeMap and the options exist. iZoomUtil is already assigned here, because field
     * initialisers run before the constructor body calls this method.
     */
    private void initView(@NonNull Context context, @Nullable MapViewOptions options, @Nullable AttributeSet attrs) {
        this.context = context;
        setBackgroundColor(Color.parseColor("#faf9f8"));

        // 1. init map SDK
        MapInitializer.initMapSDK(context);

        // 2. init nativeMap
        File dirAbsoluteFile = StorageUtil.getFile(context, "MDMap", "md_map.db", StorageConfig.DEFAULT);
        // Only the parent directory is created here; the database file path itself is handed to
        // NativeMap.
        if (!dirAbsoluteFile.exists()) {
            dirAbsoluteFile.getParentFile().mkdirs();
        }
        nativeMap = new NativeMap(getResources().getDisplayMetrics().density, getContext(), dirAbsoluteFile.getAbsolutePath(), this, iZoomUtil);

        // 3. map view options
        if (options != null) {
            // Explicit options take precedence; XML attributes are used only when none are passed.
            mapViewOptions = options;
        } else {
            mapViewOptions = MapViewOptions.createFromAttributes(context, attrs);
        }
        map = new MapController(this);
        mtmapsdkInit = System.currentTimeMillis();
        LogUtil.logEvent("mtmapsdk_init", null);
    }

    @Override
    public void setZoomMode(MapView.ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
        float maxZoomLevel;
        float minZoomLevel;
        // TENCENT and AMAP share a zoom range of 3 to 20, and every other mode gets 2 to 19. The
        // new mode also changes iZoomUtil's conversion immediately, because iZoomUtil reads
        // zoomMode on each call.
        switch (zoomMode) {
            case TENCENT:
            case AMAP:
                maxZoomLevel = 20f;
                minZoomLevel = 3f;
                break;
            default:
                maxZoomLevel = 19f;
                minZoomLevel = 2f;
                break;
        }
        map.setMaxZoomLevel(maxZoomLevel);
        map.setMinZoomLevel(minZoomLevel);
    }

    public IZoomUtil getZoomUtil() {
        return iZoomUtil;
    }

    /**
     * Converts between the zoom callers see and the zoom NativeMap renders with. In AMAP mode, a
     * UI zoom of 10 renders at 10 - 1.5849625007211563 = 8.4150374992788437, and fromRenderZoom
     * adds the same amount back. The two methods are therefore inverses in each mode, and MEITUAN
     * leaves the zoom unchanged.
     */
    private IZoomUtil iZoomUtil = new IZoomUtil() {
        @Override
        public double toRenderZoom(double uiZoom) {
            switch (zoomMode) {
                case AMAP:
                    return uiZoom - AMAP_RATIO;
                case TENCENT:
                    return uiZoom - TENCENT_RATIO;
                default:
                    return uiZoom;
            }
        }

        @Override
        public double fromRenderZoom(double renderZoom) {
            switch (zoomMode) {
                case AMAP:
                    return renderZoom + AMAP_RATIO;
                case TENCENT:
                    return renderZoom + TENCENT_RATIO;
                default:
                    return renderZoom;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //1)inflate internal layout
        LayoutInflater.from(getContext()).inflate(R.layout.mtmapsdk_mapview_internal, this);

        //2)load MapState
        if (savedInstanceState != null) {
            // This key must match the one onSaveInstanceState writes. If the entry is absent,
            // mapMemo stays null and nothing is restored.
            mapMemo = savedInstanceState.getParcelable("mtmapsdk_map_memo");
            didOnDetachedFromWindow = savedInstanceState.getBoolean(KEY_DETACHED_FROM_WINDOW, true);
        }

        //3)init map memo and render
        initialiseMap();
        // Runs after initialiseMap, so options and restored state are applied before a renderer
        // exists. The renderer's view is inserted at index 0, beneath the inflated internal
        // layout.
        initialiseDrawingSurface();
        setWillNotDraw(false);

        // Lingxi Tech
        pageInfoKey = StatisticsUtils.generatePageInfoKey(context);
        // Statistics failures are logged and swallowed, so they cannot abort onCreate.
        try {
            StatisticsManager.registerCategory(pageInfoKey, LINGXI_CATEGORY);
            Channel channel = StatisticsManager.getChannel(LINGXI_CATEGORY);
            if (null != channel) {
                channel.writeViewEvent(pageInfoKey, LINGXI_BID, null, LINGXI_CID);
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }

        // Sniffer
        String snifferEvent = MapSdkInfo.SnifferEvent.CREATE_SUCCESS;
        Sniffer.reportEvent("MD_map", "mt_sdk", snifferEvent);
    }

    private void initialiseMap() {
        // Lets the view receive touch and focus, so onTouchEvent can route gestures to the
        // controller.
        setClickable(true);
        setLongClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestDisallowInterceptTouchEvent(true);

        // add attrs as the base layer
        initialize(mapViewOptions);
        // map status like, camera, position, will override attrs
        if (mapMemo != null) {
            restoreInstanceState(mapMemo);
        }
    }

    public void initialize(MapViewOptions options) {
        map.applyOptions(options);
    }

    private void initialiseDrawingSurface() {
        // The options choose between TextureView and GLSurfaceView2. Either view is added only
        // when its renderer reports that it is ready.
        if (mapViewOptions.isTextureView()) {
            TextureView textureView = new TextureView(getContext());
            mapRender = new TextureViewRenderer(this, getContext(), textureView);
            if (mapRender.isRenderReady()) {
                addView(textureView, 0);
            }
        } else {
            GLSurfaceView2 surfaceView = new GLSurfaceView2(getContext());
            mapRender = new SurfaceMapRender(this, surfaceView);
            if (mapRender.isRenderReady()) {
                addView(surfaceView, 0);
            }
        }
        //因为render初始化失败,可能出现父类请求layout,更新bounds为0的情况,所以增加一个placeholder view
        if (!mapRender.isRenderReady()) {
            placeHolderView = new View(getContext());
            addView(placeHolderView, 0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero or negative sizes are ignored. mapViewSizeReady therefore stays false, and
        // NativeMap is not resized, until a real layout arrives.
        if (w > 0 && h > 0) {
            mapViewSizeReady = true;
            if (null != nativeMap) {
                nativeMap.resizeView(w, h);
            }
            if (map != null) {
                map.onViewSizeChanged();
            }
            // Without a ready renderer, the placeholder is stretched to the new size so the view
            // keeps non-zero bounds.
            if (!mapRender.isRenderReady()) {
                if (placeHolderView != null) {
                    LayoutParams layoutParams = (LayoutParams) placeHolderView.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    placeHolderView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (map != null) {
            map.onStart();
        }
    }

    @Override
    public void onResume() {
        // The renderer and the native map are resumed together here and paused together in
        // onPause.
        if (mapRender != null) {
            mapRender.onResume();
        }
        if (nativeMap != null) {
            nativeMap.setPause(false);
        }
    }

    @Override
    public void onPause() {
        if (mapRender != null) {
            mapRender.onPause();
        }
        if (nativeMap != null) {
            nativeMap.setPause(true);
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onStop() {
        if (map != null) {
            map.onStop();
        }
    }

    @Override
    public void setDidOnDetachedFromWindow(boolean didOnDetachedFromWindow) {
        this.didOnDetachedFromWindow = didOnDetachedFromWindow;
    }

    @Override
    public void onDestroy() {
        realDestroyMap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skipped when the host has called setDidOnDetachedFromWindow(false), which leaves
        // teardown to onDestroy.
        if (didOnDetachedFromWindow) {
            realDestroyMap();
        }
    }

    private void realDestroyMap() {
        // Both onDestroy and onDetachedFromWindow reach this point, and the flag turns the second
        // call into a no-op. The flag is volatile, so other threads calling isDestroyed see the
        // change.
        if (destroyed) {
            return;
        }
        destroyed = true;

        if (mapRender != null) {
            // Rendering is stopped first, so the renderer is no longer driving frames when the
            // controller and NativeMap are released.
            mapRender.stopRendering();
        }

        if (nativeMap != null) {
            // The controller is torn down only while NativeMap still exists. Afterwards map is
            // null, which is why onTouchEvent checks destroyed before using it.
            if (map != null) {
                map.onDestroy();
                map = null;
            }
            nativeMap.destroy();
            nativeMap = null;
        }

        long mtmapsdkDestroy = System.currentTimeMillis();
        Map<String, Object> properties = new HashMap<>();
        // Milliseconds elapsed from initView to teardown.
        properties.put("duration", mtmapsdkDestroy - mtmapsdkInit);
        LogUtil.logEvent("mtmapsdk_lifecycle_duration", properties);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Passing the field lets saveInstanceState create the memo on the first save. The filled
        // memo is then parcelled under the key onCreate reads.
        saveInstanceState(mapMemo);
        outState.putParcelable("mtmapsdk_map_memo", mapMemo);
        outState.putBoolean(KEY_DETACHED_FROM_WINDOW, didOnDetachedFromWindow);
    }

    public void saveInstanceState(MapMemo mapMemo) {
        // A new memo is assigned to the field when the argument is null, and the controller then
        // writes state into the field.
        if (mapMemo == null) {
            this.mapMemo = new MapMemo();
        }
        map.saveState(this.mapMemo);
    }

    public void restoreInstanceState(MapMemo mapMemo) {
        map.restoreState(mapMemo);
    }

    public MapController getMapImpl() {
        return map;
    }

    @Override
    public IMap getMap() {
        return map;
    }

    @Override
    public BaseGlRenderer getMapRender() {
        return mapRender;
    }

    public void getScreenShot() {
        if (mapRender == null) {
            return;
        }
        mapRender.requestScreenshot();
        onInvalidate();
    }

    @Override
    public BlockingQueue<String> getBlockingQueue() {
        // Created lazily on first use and reused after that.
        if (blockingQueue == null) {
            blockingQueue = new LinkedBlockingQueue<>();
        }
        return blockingQueue;
    }

    @Override
    public void putToBlockingQueue(String key) {
        try {
            // LinkedBlockingQueue rejects null, so null and empty keys are both replaced by a
            // marker string before the put.
            if (key == null||key.isEmpty())
                key = "empty_value";
            getBlockingQueue().put(key);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interruption is reported with the SDK and render versions attached through
            // buildJsonMessage.
            String snifferEvent = MapSdkInfo.SnifferEvent.EXCEPTION;
            String message = "MapViewImpl.putToBlockingQueue() InterruptedException";
            Sniffer.reportException("MD_map", "mt_sdk", snifferEvent, message, MapSdkInfo.buildJsonMessage(e.getLocalizedMessage()));
        }
    }

    @Override
    public boolean isMapViewSizeReady() {
        return mapViewSizeReady;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    protected void onInvalidate() {
        if (destroyed) {
            return;
        }
        // Logs the time since the previous render request and then asks the renderer for a frame.
        // After teardown, requests are ignored.
        long cur = System.currentTimeMillis();
        LogUtil.verbose("request render interval: " + (cur - mLastRequest));
        mLastRequest = cur;
        if (mapRender != null) {
            mapRender.startRender();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        // After teardown map is null, which is why destroyed is checked first.
        return map.getGestureHandler().handleTouchEvent(event);
    }

    @Override
    public void onUpdate() {
        // MapObserver callback for a frame request. It follows the same steps as onInvalidate,
        // including ignoring requests after teardown.
        if (destroyed) {
            return;
        }
        long cur = System.currentTimeMillis();
        LogUtil.verbose("request render interval: " + (cur - mLastRequest));
        mLastRequest = cur;
        if (mapRender != null) {
            mapRender.startRender();
        }
    }

    @Override
    public void onMapChange(int mapChange) {
        // The first change code of 7 logs the loading duration measured from initView, and
        // isLoaded stops later occurrences from logging again.
        if (mapChange == 7) {
            if (!isLoaded) {
                mtmapsdkLoaded = System.currentTimeMillis();
                Map<String, Object> properties = new HashMap<>();
                properties.put("duration", mtmapsdkLoaded - mtmapsdkInit);
                LogUtil.logEvent("mtmapsdk_loading_duration", properties);

                isLoaded = true;
            }
        }
        // The camera is read from NativeMap on every change. If it cannot be converted, listeners
        // are not notified.
        CameraPosition api = CameraPosition.getFromRender(nativeMap.getCameraPosition());
        if (api == null) {
            return;
        }
        // While the map has a focus point, the reported target is the coordinate under that
        // point. Zoom, tilt and bearing keep the camera's values.
        if (map.getGestureHandler() != null && map.getGestureHandler().getFocusPoint() != null) {
            LatLng l = nativeMap.getLatLng(map.getGestureHandler().getFocusPoint());
            api = new CameraPosition(
                    com.meituan.mtmap.mtsdk.api.model.LatLng.getFromRender(l),
                    api.zoom,
                    api.tilt,
                    api.bearing
            );
        }
        // CopyOnWriteArrayList lets listeners be added or removed while this loop runs, without
        // disturbing the current pass.
        for (OnMapChangedListener onMapChangedListener : onMapChangedListeners) {
            onMapChangedListener.onMapChanged(mapChange, api);
        }
    }

    @Override
    public void onMapSyncGeojsonSource() {
        map.getAnnotationManager().syncGeojsonSource();
    }

    void addOnMapChange(OnMapChangedListener onMapChangedListener) {
        onMapChangedListeners.add(onMapChangedListener);
    }

    void removeOnMapChange(@Nullable OnMapChangedListener onMapChangedListener) {
        // Null listeners are ignored rather than passed to remove.
        if (onMapChangedListener != null) {
            onMapChangedListeners.remove(onMapChangedListener);
        }
    }

    @Override
    public NativeMap getNativeMap() {
        return nativeMap;
    }

    @Override
    public void sendMessage(Message message) {
        map.getHandler().sendMessage(message);
    }

    @Override
    public boolean postToMainThread(final CustomLinkedBlockingQueue<String> blockingQueue, final Runnable runnable) {
        // Off the main thread, the runnable is posted and the caller blocks on take until a string
        // is put into blockingQueue. The return value is the result of post. On the main thread,
        // the runnable runs inline and true is returned, because waiting there would block the
        // thread that has to run it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            boolean res = post(runnable);
            // wait until the posted task signals through the queue
            if (blockingQueue != null && !Thread.currentThread().isInterrupted()) {
                try {
                    String s = blockingQueue.take();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so code further up the stack can still see
                    // it.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                    String snifferEvent = MapSdkInfo.SnifferEvent.EXCEPTION;
                    String message = "MapViewImpl.postToMainThread() InterruptedException";
                    Sniffer.reportException("MD_map", "mt_sdk", snifferEvent, message, MapSdkInfo.buildJsonMessage(e.getLocalizedMessage()));
                }
            }
            return res;
        } else {
            runnable.run();
            return true;
        }
    }

    @Override
    public void postGLThread(Runnable runnable) {
        // mapRender is set in onCreate by initialiseDrawingSurface, so this method and
        // postMyGLThread depend on onCreate having run.
        getMapRender().queueEvent(runnable);
    }

    @Override
    public void postMyGLThread(Runnable runnable) {
        getMapRender().enqueueTask(runnable);
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }
}
