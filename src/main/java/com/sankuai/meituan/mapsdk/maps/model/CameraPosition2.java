/*
 * Immutable camera state: a target point plus zoom, tilt and bearing, all fixed at construction.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public final class CameraPosition2 {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition2(LatLng target, float zoom, float tilt, float bearing) {
        this.zoom = zoom;
        this.target = target;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        // target must be non-null here; output looks like
        // latlng:31.2,121.5,zoom:15.0,tilt=0.0,bearing:90.0.
        return "latlng:" + target.latitude + "," + target.longitude + ",zoom:" + zoom + ",tilt=" + tilt +",bearing:" + bearing;
    }

}
