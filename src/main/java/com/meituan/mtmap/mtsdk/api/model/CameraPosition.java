package com.meituan.mtmap.mtsdk.api.model;

/**
 * The map's camera: where it looks, at which zoom, how far it is tilted and its bearing in degrees
 * clockwise from north. The renderer keeps its bearing the other way round, so getFromRender and
 * toRender turn it.
 */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition getFromRender(com.meituan.mtmap.rendersdk.CameraPosition in) {
        if (in == null || in.target == null) {
            return null;
        }
        return new CameraPosition(LatLng.getFromRender(in.target), in.zoom, in.tilt, turn(in.bearing));
    }

    public com.meituan.mtmap.rendersdk.CameraPosition toRender() {
        return new com.meituan.mtmap.rendersdk.CameraPosition(target == null ? null : target.toRender(), zoom, tilt,
                turn(bearing));
    }

    private static double turn(double bearing) {
        double turned = (360 - bearing) % 360;
        return turned < 0 ? turned + 360 : turned;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition that = (CameraPosition) o;
        return Double.compare(zoom, that.zoom) == 0 && Double.compare(tilt, that.tilt) == 0
                && Double.compare(bearing, that.bearing) == 0
                && (target == null ? that.target == null : target.equals(that.target));
    }

    @Override
    public int hashCode() {
        int result = target == null ? 0 : target.hashCode();
        long bits = Double.doubleToLongBits(zoom) ^ 31 * Double.doubleToLongBits(tilt) ^ 961 * Double.doubleToLongBits(bearing);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + '}';
    }

    public static final class Builder {
        private LatLng target;
        private double zoom;
        private double tilt;
        private double bearing;

        public Builder() {
        }

        public Builder(LatLng target, float bearing, float tilt, float zoom) {
            this.target = target;
            this.bearing = bearing;
            this.tilt = tilt;
            this.zoom = zoom;
        }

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
    }
}
