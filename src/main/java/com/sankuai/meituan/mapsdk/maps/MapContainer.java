package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapKeyUtils;
import com.sankuai.meituan.mapsdk.maps.interfaces.BaseMapListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapViewInterface;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * The vendor-neutral map view: it creates the map adapter of its map type (0 gaode, 1 tencent,
 * 2 baidu, 3 the self-rendered map) and shows the adapter's map view. The key, when given, is the
 * map key the adapter uses.
 */
public class MapContainer extends FrameLayout {
    private final MapAdapterHolder mapAdapter;
    private final Platform platform;
    private BaseMapListener touchListener;

    public MapContainer(Context context, int type, Platform platform, String key) {
        this(context, type, platform, key, false);
    }

    /**
     * With textureMapView set, the adapter's map is drawn into a texture (a TextureView), which
     * can be moved and faded with other views.
     */
    public MapContainer(Context context, final int type, Platform platform, String key, final boolean textureMapView) {
        super(context);
        MapsInitializer.initMapSDK(context);
        this.platform = platform;
        if (key != null && !key.isEmpty()) {
            MapKeyUtils.setConfiguredKey(key);
        }
        mapAdapter = new MapAdapterHolder() {
            @Override
            protected void prepare() {
                this.mapType = type;
                this.ready = textureMapView;
                createAdapter();
            }
        };
        addView(mapAdapter.getInnerMapView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Kept for the caller; the map's own listeners tell its touches.
     */
    public void setOnMapTouchListener(BaseMapListener listener) {
        this.touchListener = listener;
    }

    /**
     * Whether touches reach the map; a container that says no lets them pass to the views below.
     */
    protected boolean isTouchable() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return isTouchable() && super.dispatchTouchEvent(event);
    }

    public MapViewHost getMapAdapter() {
        return mapAdapter;
    }

    /**
     * The map view's lifecycle, for the host to forward its own to.
     */
    public MapViewInterface getMapView() {
        return mapAdapter.getMapView();
    }

    /**
     * The host's lifecycle, forwarded to the map view: create (and start), resume, pause, destroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        getMapView().onCreate(savedInstanceState);
        getMapView().onStart();
    }

    public void onResume() {
        getMapView().onResume();
    }

    public void onPause() {
        getMapView().onPause();
    }

    public void onDestroy() {
        getMapView().onDestroy();
    }

    public MTMap getMap() {
        MTMap map = mapAdapter.getMap();
        if (map != null && map.getMapHost() != this) {
            map.setMapHost(this);
            map.setPlatform(platform);
        }
        return map;
    }
}
