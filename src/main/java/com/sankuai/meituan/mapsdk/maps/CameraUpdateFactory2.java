package com.sankuai.meituan.mapsdk.maps;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

/**
 * 地图状态改变
 *
 */
public final class CameraUpdateFactory2 {

  /**
   * 缩放至
   * @param zoom 级别
   * @return CameraUpdate2
   */
  public static CameraUpdate2 zoomTo(float zoom) {
    // Each factory starts from a fresh builder and sets only one change, so nothing carries over
    // between updates.
    CameraUpdateBuilder updateBuilder = new CameraUpdateBuilder();
    updateBuilder.setZoom(zoom);
    return new CameraUpdate2(updateBuilder);
  }

  /**
   * 地图状态发生变化
   * @param cameraPosition 指定一个新的地理坐标、缩放级别、旋转角、视角。
   * @return CameraUpdate2
   */
  public static CameraUpdate2 newCameraPosition(@NonNull CameraPosition2 cameraPosition) {
    CameraUpdateBuilder updateBuilder = new CameraUpdateBuilder();
    // Target, zoom, tilt and bearing are applied together from one position.
    updateBuilder.setCameraPosition(cameraPosition);
    return new CameraUpdate2(updateBuilder);
  }

  /**
   * 返回更改地图的中心点已指定坐标的 CameraUpdate。
   * @param latLng 指定所要移动到的地理坐标。
   * @return CameraUpdate2
   */
  public static CameraUpdate2 newLatLng(@NonNull LatLng latLng) {
    CameraUpdateBuilder updateBuilder = new CameraUpdateBuilder();
    updateBuilder.setLatLng(latLng);
    return new CameraUpdate2(updateBuilder);
  }

  /**
   * 地图状态发生变化
   * @param latLong 指定一个新的地理坐标。
   * @param zoom 新的缩放级别
   * @return CameraUpdate2
   */
  public static CameraUpdate2 newLatLngZoom(@NonNull LatLng latLong, float zoom) {
    CameraUpdateBuilder updateBuilder = new CameraUpdateBuilder();
    // Centre and zoom are set in one call rather than as two separate updates.
    updateBuilder.setLatLngZoom(latLong, zoom);
    return new CameraUpdate2(updateBuilder);
  }

  /**
   * 地图状态发生变化
   * @param latLngBounds  该地理矩形区域应适配地图视图边界。
   * @param padding   指定的在四个边缘的填充
   * @return CameraUpdate2
   */
  public static CameraUpdate2 newLatLngBounds(@NonNull LatLngBounds2 latLngBounds, int padding) {
    CameraUpdateBuilder updateBuilder = new CameraUpdateBuilder();
    // One padding value applies to all four edges; newLatLngBoundsWithPadding covers unequal
    // edges.
    updateBuilder.setLatLngBounds(latLngBounds, padding);
    return new CameraUpdate2(updateBuilder);
  }

  /**
   * 返回更改地图的地理矩形区域边界已指定矩形的CameraUpdate。
   * @param latLngBounds 指定地图应具有的新界限范围。
   * @param paddingLeft  左侧的指定填充
   * @param paddingTop  上方的指定填充
   * @param paddingRight  右侧的指定填充
   * @param paddingBottom  下方的指定填充
   * @return CameraUpdate2
   */
  public static CameraUpdate2 newLatLngBoundsWithPadding(@NonNull LatLngBounds2 latLngBounds,
      int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    CameraUpdateBuilder updateBuilder = new CameraUpdateBuilder();
    // Paddings are passed in left, top, right, bottom order, matching the parameters.
    updateBuilder.setLatLngBoundsWithPadding(latLngBounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    return new CameraUpdate2(updateBuilder);
  }
}
