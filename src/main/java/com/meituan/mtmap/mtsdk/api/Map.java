package com.meituan.mtmap.mtsdk.api;

import android.graphics.Bitmap;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.mtmap.mtsdk.api.model.Arc;
import com.meituan.mtmap.mtsdk.api.model.ArcOptions;
import com.meituan.mtmap.mtsdk.api.model.Arrow;
import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdate;
import com.meituan.mtmap.mtsdk.api.model.Circle;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.HeatMap;
import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.Image;
import com.meituan.mtmap.mtsdk.api.model.ImageOptions;
import com.meituan.mtmap.mtsdk.api.model.IndoorBuilding;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.MyLocationStyle;
import com.meituan.mtmap.mtsdk.api.model.Poi;
import com.meituan.mtmap.mtsdk.api.model.Polygon;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.Polyline;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.meituan.mtmap.mtsdk.api.model.Text;
import com.meituan.mtmap.mtsdk.api.model.TextOptions;
import com.meituan.mtmap.mtsdk.api.model.WeightedLatLng;
import com.meituan.mtmap.mtsdk.api.utils.MapUtils;
import com.meituan.mtmap.mtsdk.core.interfaces.IArc;
import com.meituan.mtmap.mtsdk.core.interfaces.IArrow;
import com.meituan.mtmap.mtsdk.core.interfaces.ICircle;
import com.meituan.mtmap.mtsdk.core.interfaces.IHeatMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IImage;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolygon;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;
import com.meituan.mtmap.mtsdk.core.interfaces.IText;
import com.meituan.mtmap.mtsdk.core.utils.GeoJsonParser;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 地图控制核心类,负责地图的操作与控制。
 */
public class Map {

    /**
     * Core map that every public method here delegates to; the wrappers add lazy caching, event
     * logging and model objects.
     */
    private IMap map;
    private UiSettings uiSettings;
    private Projection projection;

    Map(IMap basicMap) {
        // Java assertions are off unless enabled, so a null basicMap usually surfaces only at the
        // first delegated call.
        assert basicMap != null;
        map = basicMap;
    }
    
    /**
     * Sends one event per added overlay. Coordinate holds the text form of the overlay's points,
     * e.g. "p1;p2;" for a two-point line.
     */
    private static void addAnnotationEvent(String type, String coordinate) {
        java.util.Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", type);
        data.put("coordinate", coordinate);
        LogUtil.logEvent("mtmapsdk_add_one_annotation", data);
    }

    /**
     * 获取地图内容审图号
     *
     * @return 审图号
     */
    public String getMapContentApprovalNumber(){
        return map.getMapContentApprovalNumber();
    }
    /**
     * 地图ui控制管理类
     *
     * @return UiSettings类
     */
    public UiSettings getUiSettings() {
        // Wrapped on first call and cached. Later calls return the same UiSettings object without
        // asking the core again.
        if(uiSettings == null) {
            uiSettings = new UiSettings(map.getUiSettings());
        }
        return uiSettings;
    }

    /**
     * 获取地图投影,用来坐标转换
     * @return 投影类Projection
     */
    public Projection getProjection(){
        // Cached like UiSettings. getMapScreenMarkers also goes through here, so it may create the
        // wrapper.
        if(projection == null) {
            projection = new Projection(map.getProjection());
        }
        return projection;
    }

    /**
     * 获取当前地图的视图矩阵
     */
    public float[] getViewMatrix(){
        return map.getViewMatrix();
    }

    /**
     * 获取当前地图的投影矩阵
     */
    public float[] getProjectionMatrix(){
        return map.getProjectionMatrix();
    }

    /**
     * 设置用户自定义的渲染器
     */
    public void setCustomRenderer(GLSurfaceView.Renderer customRenderer){
        map.setCustomRenderer(customRenderer);
    }

    public void requireUpdate(){
        map.requireUpdate();
    }

    /**
     * 设置最大绘制帧数
     */
    public void setMaxFPS(int maxFPS){
        map.setMaxFPS(maxFPS);
    }

    /**
     * 室内入口是否打开
     */
    public boolean isIndoorEnable() {
        return map.isIndoorEnable();
    }

    /**
     * 设置室内入口是否打开
     */
    public void setIndoorEnable(boolean enable) {
        map.setIndoorEnable(enable);
    }

    /**
     * 设置室内楼层
     * @param buildingId 楼ID
     * @param floorName 楼层名称
     * @param borderId 边框样式
     */
    public void setIndoorFloor(long buildingId, String floorName, int borderId){
        map.setIndoorFloor(buildingId, floorName, borderId);
    }

    public void setIndoorFloor(int floor) {
        map.setIndoorFloor(floor);
    }

    /**
     * 获取当前相机位置
     */
    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    /**
     * Despite the name, this only parses the GeoJSON file at localPath into options. Nothing is
     * added to the map; pass the result to addMarkerList for that.
     */
    public List<MarkerOptions> setDynamicMapJsonData(String localPath) {
        return GeoJsonParser.parseGeoJson(localPath);
    }

    /**
     * 图层的添加
     */

    /*
     * 添加Marker
     *
     * @param options Marker的MarkerOptions类
     * @return Marker
     */

    public Marker addMarker(MarkerOptions options) {
        IMarker marker;
        // A null from the core means nothing was added. The caller gets null and no event is
        // logged.
        if((marker = map.addMarker(options)) != null) {
            // A marker without a position is still returned, but no annotation event is sent for
            // it.
            if(marker.getPosition() != null) {
                addAnnotationEvent("marker", MapUtils.latlngToStr(marker.getPosition()));
            }
            return new Marker(marker);
        } else {
            return null;
        }
    }


    /**
     * Never returns null; if the core returns null, the result is an empty collection and no event
     * is logged.
     */
    public Collection<Marker> addMarkerList(List<MarkerOptions> list) {
        Collection<Marker> markers = new ArrayList<>();
        Collection<IMarker> tmp = map.addMarkerList(list);
        if(tmp != null) {
            for(IMarker iMarker : tmp) {
                Marker marker = new Marker(iMarker);
                markers.add(marker);
            }
            // One aggregate event with no data replaces the per-marker events addMarker sends. It
            // fires even when the core returns an empty collection.
            LogUtil.logEvent("mtmapsdk_add_dynamic_annotation", null);
        }
        return markers;
    }

    /*
     * 添加Arc
     *
     * @param options Arc的ArcOptions类
     * @return Arc
     */
    public Arc addArc(ArcOptions options) {
        IArc arcOptions;
        if((arcOptions = map.addArc(options)) != null) {
            // Coordinate reads "start:A,passed:B,end:C", where A, B and C are the latlngToStr
            // forms of the three arc points.
            addAnnotationEvent("arc", String.format("start:%s,passed:%s,end:%s", MapUtils.latlngToStr(arcOptions.getStart()),
                    MapUtils.latlngToStr(arcOptions.getPassed()), MapUtils.latlngToStr(arcOptions.getEnd())));
            return new Arc(arcOptions);
        } else {
            return null;
        }
    }

    /**
     * 添加Arrow
     *
     * @param options Arrow的ArrowOptions类
     * @return Arrow
     */
    public Arrow addArrow(ArrowOptions options){
        IArrow arrow;
        if((arrow = map.addArrow(options)) != null) {
            StringBuilder sb = new StringBuilder();
            // Each point is followed by ';', so points p1 and p2 give "p1;p2;". An empty point
            // list gives an empty string.
            for (LatLng ll : arrow.getPoints()) {
                sb.append(MapUtils.latlngToStr(ll));
                sb.append(';');
            }
            addAnnotationEvent("arrow", sb.toString());
            return new Arrow(arrow);
        } else {
            return null;
        }
    }

    /**
     * 添加polyline
     *
     * @param options polyline的polylineOptions类
     * @return polyline
     */
    public Polyline addPolyLine(PolylineOptions options) {
        IPolyline polyLine;
        if((polyLine = map.addPolyLine(options)) != null) {
            StringBuilder sb = new StringBuilder();
            // Same encoding as arrows: every point is followed by ';', including the last.
            for (LatLng ll : polyLine.getPoints()) {
                sb.append(MapUtils.latlngToStr(ll));
                sb.append(';');
            }
            addAnnotationEvent("polyline", sb.toString());
            return new Polyline(polyLine);
        } else {
            return null;
        }
    }

    /**
     * 添加图片
     *
     * @param options image 的imageOptions类
     * @return image
     */
    public Image addImage(ImageOptions options){

        IImage imageOption;
        if((imageOption = map.addImage(options)) != null) {
            // Position wins over bounds. An image with neither is still returned but logs no
            // event.
            if (imageOption.getPosition() != null) {
                addAnnotationEvent("image", MapUtils.latlngToStr(imageOption.getPosition()));
            } else if (imageOption.getBounds() != null) {
                LatLngBounds bounds = imageOption.getBounds();
                // Bounds are logged as "southwest;northeast", with no trailing separator, unlike
                // the point lists.
                addAnnotationEvent("image", MapUtils.latlngToStr(bounds.southwest) + ";" + MapUtils.latlngToStr(bounds.northeast));
            }
            return new Image(imageOption);
        } else {
            return null;
        }
    }

    /**
     * 添加Polygon
     *
     * @param options polygon的polyGonOptions类
     * @return polygon
     */
    public Polygon addPolygon(PolygonOptions options) {
        IPolygon polygon;
        if((polygon = map.addPolygon(options)) != null) {
            StringBuilder sb = new StringBuilder();
            for (LatLng ll : polygon.getPoints()) {
                sb.append(MapUtils.latlngToStr(ll));
                sb.append(';');
            }
            addAnnotationEvent("polygon", sb.toString());
            return new Polygon(polygon);
        } else {
            return null;
        }
    }

    /**
     * 添加text
     *
     * @param options text的TextOptions类
     * @return text
     */
    public Text addText(TextOptions options) {
        IText text;
        // Text is the only overlay added here without an annotation event.
        if((text = map.addText(options)) != null) {
            return new Text(text);
        } else {
            return null;
        }
    }

    /**
     * 添加Circle
     *
     * @param options circle的CircleOptions类
     * @return circle
     */
    public Circle addCircle(CircleOptions options) {
        ICircle circle;
        if((circle = map.addCircle(options)) != null) {
            // Only the center is logged; the radius is not part of the event.
            addAnnotationEvent("circle", MapUtils.latlngToStr(circle.getCenter()));
            return new Circle(circle);
        } else {
            return null;
        }
    }

    /**
     * 添加heatOverlay
     *
     * @param options heatOverlay 的heatOverlayOptions类
     * @return heatOverlay
     */
    public HeatMap addHeatOverlay(HeatMapOptions options) {
        IHeatMap heatMap;
        if((heatMap = map.addHeatOverlay(options)) != null) {
            StringBuilder sb = new StringBuilder();
            // Only positions are logged; each point's weight is dropped from the event string.
            for (WeightedLatLng ll : heatMap.getWeightPoints()) {
                sb.append(MapUtils.latlngToStr(ll.getLatLng()));
                sb.append(';');
            }
            addAnnotationEvent("heatmap", sb.toString());
            return new HeatMap(heatMap);
        } else {
            return null;
        }
    }

    /**
     * 图层点击监听接口
     */

    /**
     * 设置地图的点击回调
     * @param listener 地图点击事件的监听接口
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        map.setOnMapClickListener(listener);
    }

    /**
     * 返回当前地图是否渲染完成
     *
     * @return 是否渲染完成
     */
    public boolean isMapRenderFinish() {
        return map.isMapRenderFinish();
    }
    /**
     * 设置地图的长按回调
     * @param listener 地图的长按事件的监听接口
     */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        map.setOnMapLongClickListener(listener);
    }

    /**
     *  设置地图的触摸回调
     * @param listener 地图触摸事件的监听接口
     */
    public void setOnMapTouchListener(OnMapTouchListener listener) {
        map.setOnMapTouchListener(listener);
    }

    /**
     * 设置室内图层变更监听接口,室内图层变更时触发回调
     * @param listener 室内图层变更监听接口
     */
    public void setOnIndoorStateChangeListener(OnIndoorStateChangeListener listener) {
        map.setOnIndoorStateChangeListener(listener);
    }

    /**
     * 设置屏幕上的某个点作为地图显示区域的中心
     * @param centerX 作为中心点的X坐标
     * @param centerY 作为中心点的Y坐标
     */
    public void setPointToCenter(int centerX, int centerY) {
        map.setPointToCenter(centerX, centerY);
    }

    /**
     * 按屏幕占比设置相机中心点的位置
     * @param x 中心点的X坐标占比
     * @param y 中心点的Y坐标占比
     */
    public void setCameraCenterProportion(float x, float y) {
        map.setCameraCenterProportion(x, y);
    }

    /**
     * 精细控制地图相机的俯仰角
     * @param tilt 目标俯仰角度
     */
    public void changeTilt(double tilt) {
        map.changeTilt(tilt);
    }

    /**
     * 可以立即将地图移动
     * @param update 改变地图的的CameraUpdate类
     */
    public void moveCamera(CameraUpdate update) {
        // Same as moveCamera(update, null): no completion callback.
        moveCamera(update, null);
    }

    /**
     * 可以立即将地图移动
     * @param update 改变地图的CameraUpdate类
     * @param callback 移动地图的完成时回调接口
     */
    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        map.moveCamera(update, callback);
    }

    /**
     * 以动画方式移动地图到指定的Camera状态,时长150毫秒
     * @param update 改变地图的的CameraUpdate类
     * @param callback 动画的完成时回调接口
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // Fixed default of 150 ms, matching the javadoc. Use the three-argument form for another
        // duration.
        animateCamera(update, 150, callback);
    }

    /**
     * 以动画方式移动地图到指定的Camera状态
     * @param update 改变地图的CameraUpdate类
     * @param duration 地图Camera移动的时长
     */
    public void animateCamera(CameraUpdate update, long duration) {
        // No callback is passed; the animation's completion or cancellation cannot be observed
        // through this overload.
        animateCamera(update, duration, null);
    }

    /**
     * 以动画方式移动地图到指定的Camera状态
     * @param update 改变地图的CameraUpdate类
     * @param duration 地图Camera移动的时长
     * @param callback 动画的完成时回调接口
     */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        map.animateCamera(update, duration, callback);
    }

    /**
     * 设置地图camera变化的回调
     *
     * @param listener 地图camera发生变化的回调接口
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        map.setOnCameraChangeListener(listener);
    }

    /**
     * 图层的交互设置
     */

    /**
     * 设置marker点击监听器,点击marker时,会触发这个回调接口的回调函数被调用.
     *
     * @param listener mark的点击监听器
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(listener);
    }

    /**
     * 设置marker拖动监听器,监听marker的拖动事件
     */

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        map.setOnMarkerDragListener(listener);
    }

    /**
     * 设置polyline点击回调监听器,点击polyline时,会触发这个回调接口
     *
     * @param listener polyline的点击监听器
     */
    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        map.setOnPolylineClickListener(listener);
    }

    /**
     * 设置自定义infoWindow的适配器
     *
     * @param adapter info窗口的回调接口
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(adapter);
    }

    /**
     * 设置infoWinow被点击的回调接口,当点击infowindow时,此回调接口的回调函数会被调用
     *
     * @param listener infoWinow的点击监听器
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        map.setOnInfoWindowClickListener(listener);
    }

    /**
     * 设置infoWinow被长按之后的回调接口,当长按住infowindow时,此回调接口的回调函数会被调用
     *
     * @param listener infoWinow的长按监听器
     */
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        map.setOnInfoWindowLongClickListener(listener);
    }

    /**
     * 蓝点设置
     */

    /**
     * 获取自定义定位蓝点的样式
     *
     * @return 定位蓝点的MyLocationStyle类
     */
    public MyLocationStyle getMyLocationStyle() {
        return map.getMyLocationStyle();
    }

    /**
     * 设置自定义的定位蓝点
     * @param myLocationStyle MyLocationStyle的参数类
     */
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        map.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 获得定位蓝点开关的状态
     *
     * @return 返回定位蓝点是否打开
     */
    public boolean isMyLocationEnabled() {
        return map.isMyLocationEnabled();
    }

    /**
     * 设置定位蓝点的开关状态
     *
     * @param enable  蓝点是否打开的开关
     */
    public void setMyLocationEnabled(boolean enable) {
        map.setMyLocationEnabled(enable);
    }

    /**
     * 设置定位源
     *
     * @param locationSrc 接收外部定位信息的接口类
     */
    public void setLocationSource(LocationSource locationSrc) {
        map.setLocationSource(locationSrc);
    }

    /**
     * 获取自己当前位置
     * 
     * @return 返回Location类
     */
    public Location getMyLocation()  {
        return map.getMyLocation();
    }

    /**
     * 设置手机定位的回调接口
     * @param listener 监听手机定位信息的回调接口
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        map.setOnMyLocationChangeListener(listener);
    }

    /**
     * 地图样式设置
     */

    /**
     * 添加地图样式
     * @param styleName 要添加的地图样式名
     * @param styleJsonPath style样式json的路径
     */
    public void addMapStyle(String styleName, String styleJsonPath) {
        map.addMapStyle(styleName, styleJsonPath);
    }

    /**
     * 获取目前样式名字
     */
    public String getMapStyleName() {
        return map.getMapStyleName();
    }

    /**
     * 改变地图样式
     * @param styleName 样式名
     */
    public void changeStyle(String styleName) {
        map.changeStyle(styleName);
    }

    /**
     * 获取地图的最大缩放等级
     *
     * @return 最大缩放等级
     */
    public float getMaxZoomLevel() {
        return map.getMaxZoomLevel();
    }

    /**
     * 设置地图的最大缩放等级
     *
     * @param max 地图的最大缩放等级
     */
    public void setMaxZoomLevel(float max){
        map.setMaxZoomLevel(max);
    }

    /**
     * 获取地图的最小缩放等级
     *
     * @return 最小的缩放等级
     */
    public float getMinZoomLevel() {
        return map.getMinZoomLevel();
    }

    /**
     * 设置地图的最小缩放等级
     *
     * @param min 地图的最小缩放等级
     */
    public void setMinZoomLevel(float min) {
        map.setMinZoomLevel(min);
    }

    /**
     * 获取当前屏幕可见范围内的markers
     */
    public List<Marker> getMapScreenMarkers() {
        // Uses the bounds of the current visible region, so the result follows the camera at the
        // time of the call.
        return getMapMarkers(getProjection().getVisibleRegion().latLngBounds);
    }

    /**
     * 获取指定范围内的markers
     *
     * @param bounds 范围
     * @return markers,没有时返回null
     */
    public List<Marker> getMapMarkers(LatLngBounds bounds) {
         List<IMarker> map_markers = map.getMapMarkers(bounds);
         // Both a null and an empty core result yield null, never an empty list. Callers must
         // null-check.
         if (map_markers != null && map_markers.isEmpty() == false) {
             List<Marker> markers = new ArrayList<>();
             for (IMarker marker : map_markers) {
                 // Each call wraps the core markers in new Marker objects.
                 markers.add(new Marker(marker));
             }

             return markers;
         }
         return null;
    }

    public List<LatLng> getBounderPoints(Marker marker) {
        return map.getBounderPoints(marker);
    }

    /**
     * 异步获取地图截图
     *
     * @param listener 截图完成的回调接口
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        map.getMapScreenShot(listener);
    }

    /**
     * 设置地图显示范围的边界
     *
     * @param bounds 边界类
     */
    public void setMapStatusLimits(LatLngBounds bounds) {
        map.setMapStatusLimits(bounds);
    }

    /**
     * poi点的点击回调接口
     *
     * @param listener poi点的回调接口
     */
    public void setOnPOIClickListener(OnPOIClickListener listener) {
        map.setOnPOIClickListener(listener);
    }

    /**
     * 地图路况状态的设置
     */

    /**
     * 设置是否打开地图路况
     *
     * @param isShow 是否打开路况
     */
    public void enableTraffic(boolean isShow) {
        map.enableTraffic(isShow);
    }

    /**
     * 路况状态的路段颜色设置
     *
     * @param type 路况的标识
     * @param color 路段的颜色
     */
    public void setTrafficColor(TrafficConditionType type, int color) {
        // Passes the enum's own code, not its ordinal. ROAD_BACKGROUND therefore reaches the core
        // as -1.
        map.setTrafficColor(type.value, color);
    }

    /**
     * 获取路况状态的路段颜色设置
     *
     * @param type 路况的标识
     * @return 路段的颜色
     */
    public int getTrafficColor(TrafficConditionType type) {
        return map.getTrafficColor(type.value);
    }

    /**
     * 设置地图的padding属性
     *
     * @param left 距离左边距离
     * @param top 距离上边距离
     * @param right 距离右边距离
     * @param bottom 距离下边距离
     */
    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    /**
     * 用户自定义实现手势监听接口的状态变化
     * @param listener 监听接口
     */
    public void setMapGestureListener(MapGestureListener listener) {
        map.setMapGestureListener(listener);
    }

    /**
     * 清除地图所有元素
     */
    public void clear() {
        map.clear();
    }
    /**
     * 地图加载完毕时的回调接口
     *
     * @param listener 地图加载完毕的监听接口
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        map.setOnMapLoadedListener(listener);
    }

    /**
     * 是否打开3D建筑物
     *
     * @param bShow 是否打开3D建筑物
     */
    public void show3dBuilding(boolean bShow) {
        map.show3dBuilding(bShow);
    }

    /**
     * 停止地图动画
     */
    public void stopAnimation() {
        map.stopAnimation();
    }

    /**
     * 是否显示红绿灯
     *
     * @param show 是否显示
     */
    public void showTrafficLight(boolean show) {
        map.showTrafficLight(show);
    }

    /**
     * 是否允许同时显示多个infowindow
     *
     * @param enable 是否允许
     */
    public void enableMultipleInfoWindow(boolean enable) {
        map.enableMultipleInfoWindow(enable);
    }

    public static class MapType {
        public static String Dark = "Dark";
        public static String Light = "Light";
    }

    /**
     * moveCamera and both short animateCamera overloads pass null here, so the core must accept a
     * missing callback.
     */
    public interface CancelableCallback {

        public void onFinish();

        public void onCancel();
    }
    /**
     * 地图加载完毕时的回调接口
     */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
    /**
     * 地图点击时候的回调接口,点击会获取到地图中经纬度的点
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latlng);
    }
    /**
     * 地图长按时候的回调接口,长按会获取到地图中经纬度的点
     */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latlng);
    }
    /**
     * 地图触摸事件的回调接口
     */
    public interface OnMapTouchListener {
        void onMapTouch(MotionEvent event);
    }

    /**
     * Returning true from either method consumes the event; returning false lets normal handling
     * go ahead.
     */
    public interface OnIndoorStateChangeListener {

        /**
         * Triggered by indoor level activates.
         *
         * @param indoorBuilding the activated indoor building
         * @return return true if the listener has consumed the event, or false
         * if the event should be handled as normal
         */
        public boolean onIndoorLevelActivated(IndoorBuilding indoorBuilding);

        /**
         * Triggered by indoor building deactivates.
         *
         * @param indoorBuilding the deactivated indoor building
         * @return return true if the listener has consumed the event, or false
         * if the event should be handled as normal
         */
        public boolean onIndoorBuildingDeactivated(IndoorBuilding indoorBuilding);

    }

    /**
     * 可以用于改变地图路况的颜色
     *
     * @see Map#setTrafficColor(TrafficConditionType, int)
     */
    public enum TrafficConditionType {
        /**
         * These codes are what the core receives: -1 for the background, 0 to 3 for the named
         * traffic states. Reordering constants is harmless, but changing the numbers changes which
         * color is set.
         */
        ROAD_BACKGROUND(-1), SMOOTH(0), SLOW(1), BLOCK(2), SERIOUS_BLOCK(3);

        /**
         * Package-private so Map can read it directly in setTrafficColor and getTrafficColor.
         */
        int value;

        private TrafficConditionType(int value) {
            this.value = value;
        }
    }

    /**
     * 自定义infowinow操作回调接口
     */
    public interface InfoWindowAdapter {
        /**
         * 返回marker要显示的infowinow
         *
         * @param marker 要显示的maker
         * @return 要显示的info窗口
         */
        View getInfoWindow(Marker marker);

        /**
         * 返回marker要显示的infowindow内容
         *
         * @param marker marker
         * @return infowindow的内容
         */
        View getInfoContents(Marker marker);
    }

    /**
     * 地图手势的实现接口
     */
    public interface  MapGestureListener {

        /**
         * 单击时的回调函数
         * @param curPixelX 单击屏幕的坐标X值,单位:像素
         * @param curPixelY 单击屏幕的坐标Y值,单位:像素
         */
        void onSingleTap(float curPixelX, float curPixelY);
        /**
         * 双击时的回调函数
         *
         * @param curPixelX 双击屏幕的坐标X值,单位:像素
         * @param curPixelY 双击屏幕的坐标Y值,单位:像素
         */
        void onDoubleTap(float curPixelX, float curPixelY);

        /**
         * 滚动时触发的回调函数
         *
         * @param curPixelX 滚动时屏幕的坐标X值,单位:像素
         * @param curPixelY 滚动时屏幕的坐标Y值,单位:像素
         */
        void onScroll(float curPixelX, float curPixelY);

        /**
         * 长按时触发的回调函数
         *
         * @param curPixelX 长按屏幕点的坐标X值,单位:像素
         * @param curPixelY 长按屏幕点的坐标Y值,单位:像素
         */
        void onLongPress(float curPixelX, float curPixelY);

        /**
         * 快速滑动时的回调函数
         *
         * @param curPixelX 屏幕的坐标X值,单位:像素
         * @param curPixelY 屏幕的坐标Y值,单位:像素
         */
        void onFling(float curPixelX, float curPixelY);

        /**
         * 手指按下时的回调函数
         *
         * @param curPixelX 屏幕的坐标X值,单位:像素
         * @param curPixelY 屏幕的坐标Y值,单位:像素
         */
        void onDown(float curPixelX, float curPixelY);

        /**
         * 手指离开屏幕时的回调函数
         *
         * @param curPixelX 屏幕的坐标X值,单位:像素
         * @param curPixelY 屏幕的坐标Y值,单位:像素
         */
        void onUp(float curPixelX, float curPixelY);

        /**
         * 地图静止下来之后调用的回调函数
         */
        void onMapStable();

    }

    public interface OnCameraChangeListener {
        /**
         * 当地图的camera属性发生改变时回调
         *
         * @param position 更新后的相机位置
         */
        void onCameraChange(CameraPosition position);
        /**
         * 当地图的camera属性改变结束时回调
         *
         * @param position 更新后的相机位置
         */
        void onCameraChangeFinish(CameraPosition position);

    }
    /**
     * poi点的点击回调接口
     */
    public interface OnPOIClickListener {
        /**
         * poi点被点击时回调
         *
         * @param poi 被点击的poi
         */
        void onPOIClick(Poi poi);
    }
    /**
     * marker的事件监听接口
     */
    public interface OnMarkerClickListener {
        /**
         * marker点击时的回调
         *
         * @param marker  当前点击的marker
         * @return 是否处理了该事件
         */
        boolean onMarkerClick(Marker marker);
    }
    /**
     * marker被拖拽的回调接口
     */
    public interface OnMarkerDragListener {
        /**
         * marker被拖拽开始调用的回调接口
         *
         * @param marker 拖拽的marker
         */
        void onMarkerDragStart(Marker marker);
        /**
         * marker拖拽过程中的回调接口
         *
         * @param marker 拖拽的marker
         */
        void onMarkerDrag(Marker marker);
        /**
         * marker被拖拽结束调用的回调接口
         *
         * @param marker 拖拽的marker
         */
        void onMarkerDragEnd(Marker marker);
    }

    /**
     * polyline点击的回调接口
     */
    public interface OnPolylineClickListener {

        /**
         * polyline被点击时回调
         *
         * @param polyline 点击的polyline
         * @return 是否处理了该点击事件
         */
        boolean onPolylineClick(Polyline polyline);
    }

    /**
     * infowindow被点击的回调接口,
     */
    public interface OnInfoWindowClickListener {
        /**
         * infowindow被点击时候的回调,可以处理接口中的marker,可以判断当前点击了那个infowindow
         *
         * @param marker 当前点击的infowindow的marker
         * @return 是否处理marker的点击事件
         */
        boolean onInfoWindowClick(Marker marker);
    }
    /**
     * infowindow被长按的回调接口,
     */
    public interface OnInfoWindowLongClickListener {
        /**
         * infowindow被长按时候的回调
         *
         * @param marker 当前长按的infowindow的marker
         * @return 是否处理marker的长按事件
         */
        boolean onInfoWindowLongClick(Marker marker);
    }

    /**
     * 地图截图监听接口
     */
    public interface OnMapScreenShotListener {

        /**
         * 地图截图完成后的回调
         *
         * @param bitmap 截取的图像
         */
        @Nullable
        void onMapScreenShot(Bitmap bitmap);
        /**
         * A second overload that also carries a status. Implementors must provide both methods.
         */
        @Nullable
        void onMapScreenShot(Bitmap bitmap, int status);
    }
    /**
     * 手机的定位监听接口
     */
    public interface OnMyLocationChangeListener {
        /**
         * 监听定位位置是否发生变化
         * @param location 系统的定位信息
         */
        void onMyLocationChange(Location location);
    }


}
