/*
 * Builds and drives the my-location display on the map: one GeoJSON source feeds three point
 * layers (accuracy circle, bearing arrow and location icon), each given order 30000. The
 * constructor creates the source, uploads the icons and creates the layers, then hides all of
 * them. applyStyle sets the anchor, circle colours and icon and shows the layers, while
 * updateGeometry pushes the current position into the shared source. The useDefaultIcon flag is
 * shared state: it decides whether the bearing arrow is shown and where bearing properties are
 * sent.
 */
package com.meituan.mtmap.mtsdk.core.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptorFactory;
import com.meituan.mtmap.mtsdk.api.model.MyLocationStyle;
import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.utils.MathUtils;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.Geometry;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonOptions;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonSource;

import java.nio.ByteBuffer;

final class LocationLayerManager {

    /**
     * Shared by all three layers; updateGeometry does nothing while it is null.
     */
    private GeoJsonSource geoJsonSource;
    Layer accuracyLayer;
    Layer bearingLayer;
    Layer locationLayer;
    /**
     * True while the location layer shows the bundled icon; once a custom icon is applied, the
     * bearing arrow stays hidden and setBearingProperty writes to the location layer instead.
     */
    private boolean useDefaultIcon = true;
    private final SourceLayerManager core;
    private IMapView mapView;
    private Context context;

    LocationLayerManager(SourceLayerManager core, IMapView mapView) {
        this.core = core;
        this.mapView = mapView;
        // Must be set before setup, because setup resolves the drawables through this context.
        this.context = this.mapView.getContext();
        setup();
    }

    /**
     * 创建SOURCE和LAYER
     */
    private void setup() {

        // 创建资源和图层
        createSource();
        // The source is created first because every layer is bound to geoJsonSource when it is
        // added.
        createAccuracyLayer();
        createBearingLayer(ContextCompat.getDrawable(context, R.drawable.mtmapsdk_location_arrow), 30000);
        createLocationLayer(ContextCompat.getDrawable(context, R.drawable.mtmapsdk_location), 30000);

        // 默认不可视
        setVisible(false);
    }

    void applyStyle(MyLocationStyle myLocationStyle) {

        // A hidden style hides all three layers and skips the rest, so the previous anchor,
        // colours and icon stay in place.
        if (!myLocationStyle.isMyLocationShowing()) {
            setVisible(false);
            return;
        }

        // The arrow stays hidden during reconfiguration and is shown again at the end only if the
        // default icon is in use.
        bearingLayer.setVisibility(false);

        // 解析锚点
        PropertyConstant.SymbolAnchorType bitmapType = MathUtils.anchorTypeFor(MathUtils.clampToUnit(myLocationStyle.getAnchorU()), MathUtils.clampToUnit(myLocationStyle.getAnchorV()));
        // One anchor type, computed from U and V after MathUtils.clampToUnit, goes to every layer;
        // with a custom icon, the bearing call is redirected to the location layer.
        setAccuracyProperty("icon", "anchor", bitmapType);
        setBearingProperty("icon", "anchor", bitmapType);
        setLocationProperty("icon", "anchor", bitmapType);

        //精度圈属性
        setAccuracyProperty("circle", "color", myLocationStyle.getFillColor());
        // Color.alpha takes the top byte of the ARGB colour, and dividing by 255 turns it into an
        // opacity from 0 to 1; for example, alpha 0x80 gives 128 / 255 ≈ 0.50.
        setAccuracyProperty("circle", "opacity", (float) (Color.alpha(myLocationStyle.getFillColor())) / 255);
        setAccuracyProperty("circle", "stroke-color", myLocationStyle.getStrokeColor());
        setAccuracyProperty("circle", "stroke-opacity", (float) Color.alpha(myLocationStyle.getStrokeColor()) / 255);
        setAccuracyProperty("circle", "stroke-width", myLocationStyle.getStrokeWidth());

        //图标属性
        BitmapDescriptor iconType = myLocationStyle.getLocationIcon();

        // The default image is uploaded again only when switching back from a custom icon. A custom
        // icon is uploaded every time one is given, so a new custom icon replaces the previous one.
        if (iconType == null && !useDefaultIcon) {
            // Removing the image before adding it again under the same name swaps the bitmap that
            // the location layer already references by that name.
            mapView.getNativeMap().removeImage("mtmapsdk-location-icon");
            addIcon("mtmapsdk-location-icon", BitmapDescriptorFactory.fromResource(R.drawable.mtmapsdk_location).getBitmap());
            setLocationProperty("icon", "name", "mtmapsdk-location-icon");
            useDefaultIcon = true;
        } else if (iconType != null) {
            mapView.getNativeMap().removeImage("mtmapsdk-location-icon");
            addIcon("mtmapsdk-location-icon", iconType.getBitmap());
            setLocationProperty("icon", "name", "mtmapsdk-location-icon");
            useDefaultIcon = false;
        }

        accuracyLayer.setVisibility(true);
        locationLayer.setVisibility(true);
        // The bearing arrow is shown only together with the default icon.
        bearingLayer.setVisibility(useDefaultIcon);

    }

    /**
     * 更新source数据
     *
     * @param geometry geometry
     */
    void updateGeometry(Geometry geometry) {
        // A null geometry is ignored, so the layers keep showing the last position.
        if (geoJsonSource== null || geometry == null) {
            return;
        }

        // The geometry is wrapped as a single Feature and handed to core.setFeature for the shared
        // source, which all three layers read.
        core.setFeature(geoJsonSource, Feature.fromGeometry(geometry));
    }

    /**
     * 显示隐藏图层
     *
     * @param aBoolean 开关控制
     */
    void setVisible(boolean aBoolean) {
        accuracyLayer.setVisibility(aBoolean);
        bearingLayer.setVisibility(aBoolean);
        locationLayer.setVisibility(aBoolean);
    }

    void setAccuracyProperty(String layerTypeName, String propertyName, Object propertyValue) {
        if (accuracyLayer != null) {
            accuracyLayer.setProperty(layerTypeName, propertyName, propertyValue);
        }
    }

    void setBearingProperty(String layerTypeName, String propertyName, Object propertyValue) {
        // With a custom icon, bearing properties are applied to the location layer, and that layer
        // is made visible as a side effect.
        if (useDefaultIcon) {
            if (bearingLayer != null) {
                bearingLayer.setProperty(layerTypeName, propertyName, propertyValue);
            }
        } else {
            setLocationProperty(layerTypeName, propertyName, propertyValue);
            locationLayer.setVisibility(true);
        }
    }

    void setLocationProperty(String layerTypeName, String propertyName, Object propertyValue) {
        if (locationLayer != null) {
            locationLayer.setProperty(layerTypeName, propertyName, propertyValue);
        }
    }

    /**
     * 创建底层source
     */
    private void createSource() {
        final GeoJsonOptions options =  new GeoJsonOptions();
        options.setBuffer(0);
        String sourceId = "mtmapsdk-location-source";
        // The same fixed id is used on every call, so the source is identified by this name in the
        // native style.
        geoJsonSource = core.addGeoJsonSource(sourceId, options);
    }

    private void createBearingLayer(Drawable drawable, int order) {
        bearingLayer = createLayer("mtmapsdk-location-bearing-layer", "mtmapsdk-location-bearing-icon", drawable);
        bearingLayer.setOrder(order);
    }

    private void createLocationLayer(Drawable drawable, int order) {
        locationLayer = createLayer("mtmapsdk-location-layer", "mtmapsdk-location-icon", drawable);
        locationLayer.setOrder(order);
    }

    private void createAccuracyLayer() {
        String locationAccuracyLayerId = "mtmapsdk-location-accurancy-layer";
        // A point layer styled through circle properties: the radius scales with the map, the
        // circle is pitch-aligned to the map, and opacity starts at 0.1 until applyStyle replaces
        // it.
        accuracyLayer = core.addLayer(locationAccuracyLayerId, geoJsonSource, Layer.LayerType.Point);
        if (accuracyLayer != null) {
            setAccuracyProperty("marker", "placement", PropertyConstant.SymbolPlacementType.Point);
            setAccuracyProperty("marker", "avoid-screen", false);
            setAccuracyProperty("icon", "ignore-placement", false);
            setAccuracyProperty("icon", "allow-overlap", true);
            setAccuracyProperty("icon", "rotation-alignment", PropertyConstant.AlignmentType.Viewport);
            setAccuracyProperty("circle", "radius-scale", PropertyConstant.CircleRadiusScaleType.Map);
            setAccuracyProperty("circle", "pitch-alignment", PropertyConstant.AlignmentType.Map);
            setAccuracyProperty("circle", "opacity", 0.1f);
            accuracyLayer.setOrder(30000f);
        }
    }

    /**
     * 创建蓝点layer
     *
     * @param id         蓝点layerId
     * @param background 蓝点icon name
     * @param drawable   蓝点drawable
     * @return 返回蓝点layer
     */
    private Layer createLayer(String id, String background, Drawable drawable) {
        // The bitmap is uploaded under the icon name before the layer is created, so the layer's
        // "icon name" property can refer to it.
        addIcon(background, UriUtils.getBitmap(drawable));
        Layer layer = core.addLayer(id, geoJsonSource, Layer.LayerType.Point);

        if (layer != null) {

            // Marker属性
            layer.setProperty("marker", "placement", PropertyConstant.SymbolPlacementType.Point.value());
            layer.setProperty("marker", "avoid-screen", false);

            // Icon属性
            layer.setProperty("icon", "name", background);
            layer.setProperty("icon", "ignore-placement", false);
            layer.setProperty("icon", "allow-overlap", true);
            layer.setProperty("icon", "rotation-alignment", PropertyConstant.AlignmentType.Viewport.value());
            layer.setProperty("icon", "pitch-alignment", PropertyConstant.AlignmentType.Map.value());
            layer.setProperty("icon", "padding", 0);
        }

        return layer;
    }

    /**
     * 添加一个图标
     *
     * @param iconName 图标名称name
     * @param bitmap   图标位图定义
     */
    private void addIcon(String iconName, Bitmap bitmap) {
        // 计算图片分辨率
        float density = bitmap.getDensity();
        // A bitmap without density information is treated as 160 dpi. pixelRatio is the density
        // divided by 160; for example, 480 dpi gives 3.0 and an unmarked bitmap gives 1.0.
        density = (density == Bitmap.DENSITY_NONE) ? DisplayMetrics.DENSITY_DEFAULT : density;
        float pixelRatio = density / DisplayMetrics.DENSITY_DEFAULT;

        // The buffer holds rowBytes × height bytes, so every pixel row, including any row padding,
        // fits; its backing array is passed to the native map together with the width, height and
        // pixel ratio.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        mapView.getNativeMap().addImage(iconName, bitmap.getWidth(), bitmap.getHeight(), pixelRatio, buffer.array());
    }
}
