/*
 * Wraps one map implementation chosen at runtime. A subclass's prepare step is expected to leave
 * adapter set, normally through createAdapter, which instantiates an adapter class by name
 * according to mapType, passes it the ready flag and the stored view options, and fails with an
 * exception otherwise. The view, map and type calls then delegate to that adapter.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.mapcore.utils.ReflectionUtils;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

/**
 * 管理多个地图实现的包装器
 *
 */
/*package*/
abstract class MapAdapterHolder implements com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost {
    /**
     * Constructor signature looked up by reflection: a single primitive boolean, which receives
     * the ready value.
     */
    private static final Class[] booleanParamTypes = {Boolean.TYPE};
    protected int mapType;
    protected Context context;
    protected com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost adapter;
    // 作为构造参数传给反射创建的地图适配器
    protected boolean ready = false;
    private MapViewOptions mapViewOptions;

    protected abstract void prepare();

    /**
     * Context is stored before prepare runs; prepare must leave adapter set, because the call is
     * then delegated to it directly.
     */
    @Override
    public View getInnerMapView(Context context) {
        this.context = context;
        prepare();
        return adapter.getInnerMapView(context);
    }

    @Override
    public View getInnerMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        prepare();
        return adapter.getInnerMapView(context, attrs, defStyleAttr);
    }

    /**
     * No null check here: within this class adapter is assigned only by createAdapter, so this
     * needs an earlier call that created it.
     */
    @Override
    public com.sankuai.meituan.mapsdk.maps.interfaces.MapViewInterface getMapView() {

        return adapter.getMapView();
    }

    @Override
    public MTMap getMap() {

        return adapter.getMap();
    }

    /**
     * Before an adapter exists this reports the configured mapType; afterwards the adapter's own
     * answer is returned.
     */
    @Override
    public int getMapType() {
        if (adapter != null) {
            return adapter.getMapType();
        } else {
            return mapType;
        }
    }

    /**
     * Four mapType values are recognised, each mapped to one adapter class name; any other value
     * is logged and raises IllegalStateException.
     */
    protected void createAdapter() {
        if (mapType == 1) {
            adapter = (com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost) ReflectionUtils.createInstance("com.sankuai.meituan.mapsdk.tencentadapter.TencentMapAdapter", booleanParamTypes, ready);
        } else if (mapType == 2) {
            adapter = (com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost) ReflectionUtils.createInstance("com.sankuai.meituan.mapsdk.baiduadapter.BaiduMapAdapter", booleanParamTypes, ready);
        } else if (mapType == 0) {
            adapter = (com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost) ReflectionUtils.createInstance("com.sankuai.meituan.mapsdk.gaodeadapter.GaodeMapAdapter", booleanParamTypes, ready);
        } else if (mapType == 3) {
            adapter = (com.sankuai.meituan.mapsdk.maps.interfaces.MapViewHost) ReflectionUtils.createInstance("com.sankuai.meituan.mapsdk.mtmapadapter.NativeMapAdapter", booleanParamTypes, ready);
        } else {
            MapLog.logAndUpload("mtmap_adapter_create_fail:" + mapType);
            throw new IllegalStateException("地图类型错误，请检查config地图类型，或地图SDK是否正确初始化。 mapType=" + mapType);
        }

        // A null result from reflection is logged with the same tag but raises
        // IllegalArgumentException instead.
        if (adapter == null) {
            MapLog.logAndUpload("mtmap_adapter_create_fail:" + mapType);
            throw new IllegalArgumentException("please check target module exist");
        }
        // Options reach the adapter only here, so setMapViewOptions must be called before
        // createAdapter for them to apply.
        adapter.setMapViewOptions(mapViewOptions);
    }

    @Override
    public void setMapViewOptions(MapViewOptions mapViewOption) {
        // Only stored here; createAdapter forwards the value to the adapter.
        mapViewOptions = mapViewOption;
    }

}
