/*
 * Fluent builder of marker settings for QcsMap.addMarker; the constructor sets defaults and each
 * setter returns this. toMapOptions builds a new mapsdk MarkerOptions2 from anchor, draggable,
 * visible and zIndex, cast to int. It adds the position only when one was set and the icon only
 * when icon was called. Rotation is left out of the conversion and read through getRotation.
 */
package com.meituan.qcs.android.map.model;

import com.meituan.qcs.android.map.factory.BitmapDescriptorFactory2;
import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor2;

/**
 * marker包含了一段特殊标签的所有属性。标签是指像一个标记，在地图上显示地理位置信息
 * 利用这个类，你可以设置很多marker属性，包括位置，图标，锚点等。
 * <p>
 * marker 的位置由地图的纬度和经度定义。
 * 你可以通过修改纬度和经度来改变标记的位置
 * </p>
 */

public final class MarkerOptions2 {
    /**
     * Null until icon is called; whether it is used depends on hasIcon, not on whether it is null.
     */
    private BitmapDescriptor2 icon;
    private boolean draggable;
    private boolean visible;
    private float anchorU;
    private float anchorV;
    private String title;
    private String snippet;
    private LatLng position;
    private float zIndex;
    /**
     * Starts true; toMapOptions does not carry it over.
     */
    private boolean infoWindowEnable;
    private float rotation;
    //FastLoad加载方式
    private boolean fastLoad = false;

    //是否有显式setIcon函数调用
    private boolean hasIcon = false;

    /**
     * The anchor defaults to u 0.5 and v 1.0 as fractions of icon width and height; rotation stays
     * 0.
     */
    public MarkerOptions2() {
        this.draggable = false;
        this.visible = true;
        this.anchorU = 0.5F;
        this.anchorV = 1.0F;
        this.zIndex = 0.0F;
        this.infoWindowEnable = true;
    }

    public MarkerOptions2 position(@NonNull LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * An icon(null) call, or an icon that is not a BitmapDescriptorImpl, still sets hasIcon, and
     * toMapOptions then passes the null from toMapDescriptor to setIcon.
     */
    public MarkerOptions2 icon(@NonNull BitmapDescriptor2 icon) {
        this.icon = icon;
        hasIcon = true;
        return this;
    }

    public MarkerOptions2 anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions2 draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions2 visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions2 zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions2 infoWindowEnable(boolean infoWindowEnable) {
        this.infoWindowEnable = infoWindowEnable;
        return this;
    }

    public MarkerOptions2 rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Stored for toString only; toMapOptions does not pass it on.
     */
    public MarkerOptions2 fastLoad(boolean fastLoad) {
        this.fastLoad = fastLoad;
        return this;
    }


    public String toString() {
        return "MarkerOptions[BitmapDescriptor:" + this.icon + ",IsDraggable:" + this.draggable + ",IsVisible:" +
                this.visible + ",AnchorU:" + this.anchorU + ",AnchorV:" + this.anchorV + ",Title:" + this.title +
                ",Snippet:" + this.snippet + ",LatLng:" + this.position + ",ZIndex:" + this.zIndex + ",InfoWindowEnable:" + this
            .infoWindowEnable + ",Rotation:" + this.rotation + "FastLoad:" + this.fastLoad + "]";
    }

    /**
     * These options as the vendor-neutral map's (the rotation is set on the marker once added).
     */
    public com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2 toMapOptions() {
        com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2 options = new com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2()
                .setAnchor(anchorU, anchorV).setDraggable(draggable).setVisible(visible).setZIndex((int) zIndex);
        // Without a position call, the converted options get no position at all.
        if (position != null) {
            options.setPosition(position.toMapLatLng());
        }
        if (hasIcon) {
            options.setIcon(BitmapDescriptorFactory2.toMapDescriptor(icon));
        }
        return options;
    }

    /**
     * Rotation is not in toMapOptions, so the caller reads it here to rotate the marker after
     * adding it.
     */
    public float getRotation() {
        return rotation;
    }
}
