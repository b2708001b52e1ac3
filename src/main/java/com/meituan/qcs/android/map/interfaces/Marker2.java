/*
 * Handle to a marker returned by QcsMap.addMarker, used to move, restyle, rotate, animate, drag,
 * show or hide it and its info window, and to remove it.
 */
package com.meituan.qcs.android.map.interfaces;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.animation.Animation;

/**
 * 在地图上添加标记，并编辑其属性。地图标记。
 * 使用{@link QcsMap#addMarker(com.meituan.qcs.android.map.model.MarkerOptions2)}添加标记
 */
public interface Marker2 {

    void remove();

    void setZIndex(float zIndex);

    void setAnchor(float u, float v);

    void setIcon(@NonNull BitmapDescriptor2 descriptor);

    void setPosition(@NonNull LatLng latLng);

    void startAnimation(Animation anim);

    void setDraggable(boolean draggable);

    /**
     * Compare the returned position with LatLng.equals, which counts points less than 1 m apart as
     * equal.
     */
    LatLng getPosition();

    void setRotation(float degree);

    void setVisible(boolean visible);

    void showInfoWindow();

    void hideInfoWindow();
}
