/*
 * Mutable camera state as public fields: target, zoom, tilt and bearing. equals compares the three
 * floats with Float.compare and the target with LatLng.equals, which allows a 1 m tolerance.
 * hashCode leaves the target out, so positions that are equal always share a hash.
 */
package com.meituan.qcs.android.map.model;

/**
 * cameraposition包含了摄像头经纬度，倾斜角，缩放倍数等的信息
 */

public final class CameraPosition2 {
    /**
     * 地图的经纬度
     */
    public LatLng target;

    /**
     * 地图的缩放倍数
     */
    public float zoom;

    /**
     * 地图的倾斜角
     */
    public float tilt;

    /**
     * 地图的旋转角度
     */
    public float bearing;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            CameraPosition2 other = (CameraPosition2) o;
            // Float.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            if (Float.compare(this.zoom, other.zoom) != 0) {
                return false;
            } else if (Float.compare(this.tilt, other.tilt) != 0) {
                return false;
            } else if (Float.compare(this.bearing, other.bearing) != 0) {
                return false;
            } else {
                // A null target equals only another null target; otherwise the 1 m tolerance of
                // LatLng.equals applies.
                return this.target == null ? other.target == null : this.target.equals(other.target);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // The target is left out because LatLng equality is approximate (within 1 m).
        int result = Float.floatToIntBits(this.zoom);
        result = 31 * result + Float.floatToIntBits(this.tilt);
        result = 31 * result + Float.floatToIntBits(this.bearing);
        return result;
    }

    public String toString() {
        // A missing target prints as "null" for both latitude and longitude instead of throwing.
        return "CameraPosition{La:" + (this.target == null ? "null" : this.target.latitude) + ",Lng:"
                + (this.target == null ? "null" : this.target.longitude) + ",zoom:" + this.zoom + ",tilt:" +
                this.tilt + ",bearing:" + this.bearing + "}";
    }
}
