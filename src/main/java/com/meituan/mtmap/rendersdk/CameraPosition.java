package com.meituan.mtmap.rendersdk;

/**
 * The camera as the native map reads and writes it. The fields are mutable: NativeMap rewrites
 * zoom between the caller's scale and the render scale.
 */
public class CameraPosition {
    public LatLng target;
    public double zoom;
    public double tilt;
    public double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static class Builder {
        private LatLng target = MapConstant.BEIJING_LATLNG;
        private double zoom = 10;
        private double tilt;
        private double bearing;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }

        /**
         * The camera used when no native map answers: Beijing at zoom 10, north up, no tilt.
         */
        public CameraPosition DEFAULT() {
            return new Builder().build();
        }
    }
}
