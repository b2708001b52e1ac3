/*
 * Collects GeoJSON source settings as string-keyed entries in a plain map, with each typed setter
 * writing one entry and returning the same map so calls can be chained. GeoJsonSource hands the
 * whole map, typed as Object, to its native initializer.
 */
package com.meituan.mtmap.rendersdk.style.source;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String,Object>
{
    /**
     * Every new map starts with lineMetrics set to true, so callers only need
     * setLineMetrics(false) to turn it off.
     */
    public GeoJsonOptions()
    {
        this.setLineMetrics(true);
    }

    /**
     * Each setter puts one value under a fixed key and returns this, so repeated calls overwrite
     * the earlier value for that key.
     */
    public GeoJsonOptions setMaxZoom(int m)
    {
        this.put(MAX_ZOOM,m);
        return this;
    }

    public GeoJsonOptions setBuffer(int b)
    {
        this.put(BUFFER,b);
        return this;
    }

    public GeoJsonOptions setTolerance(double t)
    {
        this.put(TOLERANCE,t);
        return this;
    }

    public GeoJsonOptions setLineMetrics(boolean b)
    {
        this.put(LINE_METRICS,b);
        return this;
    }

    public GeoJsonOptions setCluster(boolean b)
    {
        this.put(CLUSTER,b);
        return this;
    }

    public GeoJsonOptions setClsuterRadius(int r)
    {
        this.put(CLUSTER_RADIUS,r);
        return this;
    }

    public GeoJsonOptions setClusterMaxZoom(int zoom)
    {
        this.put(CLUSTER_MAX_ZOOM,zoom);
        return this;
    }

    public GeoJsonOptions setThreadMode(int mode)
    {
        this.put(THREAD_MODE,mode);
        return this;
    }

    /**
     * Key strings the setters write under. Only these two are public, so other code can name only
     * them directly.
     */
    public static final String BUFFER = "buffer";
    public static final String LINE_METRICS = "lineMetrics";
    private static final String CLUSTER = "cluster";
    private static final String CLUSTER_RADIUS = "clusterRadius";
    private static final String CLUSTER_MAX_ZOOM = "clusterMaxZoom";
    private static final String MAX_ZOOM = "maxzoom";
    private static final String TOLERANCE = "tolerance";
    private static final String THREAD_MODE = "threadMode";

}
