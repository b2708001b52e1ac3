package com.meituan.qcs.android.map.model;

/**
 * 地图镜头更新的实现类
 */
public class CameraUpdateImpl extends CameraUpdateBase{

}
