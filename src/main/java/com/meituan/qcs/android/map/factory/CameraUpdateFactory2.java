/*
 * Builds CameraUpdate2 objects for QcsMap.moveCamera and QcsMap.animateCamera. Each method makes a
 * fresh CameraUpdateImpl, applies exactly one operation inherited from CameraUpdateBase, and
 * returns it. No update is shared between calls, so a caller may keep or change its own without
 * touching another's. The NonNull annotations are lint hints only and are not checked at run time.
 */
package com.meituan.qcs.android.map.factory;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.interfaces.CameraUpdate2;
import com.meituan.qcs.android.map.model.CameraUpdateImpl;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.LatLngBounds2;

/**
 * 构建对应的CameraUpdate对象
 */
public final class CameraUpdateFactory2 {
    /**
     * 返回一个地图的更新的对象, 放大此地图的视角（镜头）一级
     */
    public static CameraUpdate2 zoomIn() {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        // Only the zoom step is recorded here; the target and other camera values are left to
        // CameraUpdateBase.
        cameraUpdate.zoomIn();
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 缩小此地图的视角（镜头）一级
     */
    public static CameraUpdate2 zoomOut() {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        cameraUpdate.zoomOut();
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 把地图的视角（镜头）放大到制定的倍数
     *
     * @param zoom 缩放的放大倍数
     */
    public static CameraUpdate2 zoomTo(float zoom) {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        cameraUpdate.zoomTo(zoom);
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 在地图当前的视角（镜头）的缩放级别的基础上，
     * 加或者减缩放级别。 放大inDelta使用正值, 缩小此缩放级别使用负值。
     *
     * @param amount 加到地图的当前缩放级别的倍数
     */
    public static CameraUpdate2 zoomBy(float amount) {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        // The amount goes to zoomBy unchanged, so its sign alone decides between zooming in and
        // out.
        cameraUpdate.zoomBy(amount);
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 改变地图的中心点的经纬度
     */
    public static CameraUpdate2 newLatLng(@NonNull LatLng latLng) {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        // The one-argument moveTo records only the target; newLatLngZoom uses the two-argument
        // form to record a zoom as well.
        cameraUpdate.moveTo(latLng);
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 在地图缩放的基础上定义地图中心的点
     *
     * @param cameraTarget 地图中心的经纬度
     * @param zoom         地图中心的缩放级别
     */
    public static CameraUpdate2 newLatLngZoom(@NonNull LatLng cameraTarget, float zoom) {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        // Target and zoom are set in one call, so a single update both recentres and rezooms.
        cameraUpdate.moveTo(cameraTarget, zoom);
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 计算一个地图的最大缩放
     * 该水平和垂直尺寸的范围内显示的LatLngBounds边界
     *
     * @param bounds         LatLngBounds边界将包括在更新后的地图查看
     * @param widthPixels    地图视图的宽度（以像素为单位）
     * @param heightPixels   高度的地图视图（以像素为单位）
     * @param padding        边框和地图边缘之间的距离（以像素为单位）
     */
    public static CameraUpdate2 newLatLngBoundsWithPadding(@NonNull LatLngBounds2 bounds, int widthPixels, int heightPixels, int padding
            , int bottomPadding) {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        // bottomPadding goes to setBounds as its own argument next to padding, so the bottom edge
        // can get a different margin than the others.
        cameraUpdate.setBounds(bounds, widthPixels, heightPixels, padding, bottomPadding);
        return cameraUpdate;
    }

    /**
     * 返回一个地图的更新的对象, 计算一个地图的最大缩放
     * 该水平和垂直尺寸的范围内显示的LatLngBounds边界
     *
     * @param bounds      LatLngBounds边界将包括在更新后的地图查看
     * @param widthPixels    地图视图的宽度（以像素为单位）
     * @param heightPixels   高度的地图视图（以像素为单位）
     */
    public static CameraUpdate2 newLatLngBoundsWithSize(@NonNull LatLngBounds2 bounds, int widthPixels, int heightPixels) {
        CameraUpdateImpl cameraUpdate = new CameraUpdateImpl();
        // Same bounds fitting as newLatLngBoundsWithPadding, but with no padding arguments passed.
        cameraUpdate.setBounds(bounds, widthPixels, heightPixels);
        return cameraUpdate;
    }

}
