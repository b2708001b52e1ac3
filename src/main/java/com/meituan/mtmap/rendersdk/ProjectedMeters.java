package com.meituan.mtmap.rendersdk;

/**
 * A position in spherical Mercator meters (EPSG:3857), northing first.
 */
public class ProjectedMeters {
    private final double northing;
    private final double easting;

    public ProjectedMeters(double northing, double easting) {
        this.northing = northing;
        this.easting = easting;
    }

    public double getNorthing() {
        return northing;
    }

    public double getEasting() {
        return easting;
    }
}
