/*
 * Named map point. The coordinate constructors keep the raw latitude and longitude and also build
 * position from them; the no-argument one leaves name and position null and both doubles zero.
 * Fields are protected, so PoiDetail reads name directly.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class MapPoi2 {

    protected String name;  //POI名称
    protected LatLng position;   //POI坐标位置
    protected double latitude;
    protected double longitude;

    public MapPoi2(double latitude, double longitude){
        this.latitude=latitude;
        this.longitude=longitude;
        this.position=new LatLng(latitude,longitude);
    }

    public MapPoi2(double latitude, double longitude, String name){
        this(latitude, longitude);
        this.name = name;
    }

    public MapPoi2(){
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "MapPoi[name:" + name + ",position:" + position + "]";
    }
}
