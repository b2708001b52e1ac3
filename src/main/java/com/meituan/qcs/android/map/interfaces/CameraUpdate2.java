package com.meituan.qcs.android.map.interfaces;

/**
 * 此类定义的地图更新工厂一系列操作可以执行此地图。
 * 有很多不同的方法来改变地图的视角（镜头），如：放大，缩小，改变中心点，或缩放级别
 * 更新由QcsMap.moveCamera或QcsMap.animateCamera执行
 */

public interface CameraUpdate2 {
}
