/*
 * Wraps a native GeoJSON source and keeps its options and a Java-side feature collection. Every
 * native call first passes InnerInitializer.canNativeBeUsed with a tag naming the caller. When
 * that check fails, getUrl returns "" and setters skip the native step. The id constructor builds
 * the native object and then pushes an empty collection; the pointer constructor only wraps an
 * existing native object.
 */
package com.meituan.mtmap.rendersdk.style.source;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;

import java.util.ArrayList;

public class GeoJsonSource extends Source {

    private FeatureCollection featureCollection;
    private GeoJsonOptions geoJsonOptions;

    public GeoJsonSource(String id, GeoJsonOptions geoJsonOptions) {
        // Null options become a fresh map, which already has lineMetrics set to true, so sources
        // built this way never report null options.
        if (geoJsonOptions == null) {
            geoJsonOptions = new GeoJsonOptions();
        }

        this.geoJsonOptions = geoJsonOptions;
        if(InnerInitializer.canNativeBeUsed("GeoJsonSource.GeoJsonSource")) {
            this.nativeInitialize(id,geoJsonOptions);
        }
        // Runs after nativeInitialize, so the new native object receives an empty collection and
        // getFeatureCollection is non-null from the start.
        this.setFeatureCollection(FeatureCollection.fromFeatures(new ArrayList()));

    }

    /**
     * Leaves featureCollection and geoJsonOptions null until setFeatureCollection is called.
     */
    public GeoJsonSource(long nativePtr){
        super(nativePtr);

    }

    public  void syncGeoJsonSource(){
    }

    public String getUrl(){
        if(!InnerInitializer.canNativeBeUsed("GeoJsonSource.getUrl")) {
            return "";
        }
        return this.nativeGetUrl();
    }

    public void setUrl(String url){
        if(!InnerInitializer.canNativeBeUsed("GeoJsonSource.setUrl")) {
            return;
        }
        this.nativeSetUrl(url);
    }

    public GeoJsonOptions getGeoJsonOptions(){
        return this.geoJsonOptions;
    }

    public void setFeatureCollection(FeatureCollection f){
        // The copy is stored before the native guard, so the Java side updates even when native
        // use is blocked. A null argument throws here.
        this.featureCollection = f.copy();
        if(!InnerInitializer.canNativeBeUsed("GeoJsonSource.setFeatureCollection")) {
            return;
        }
        nativeSetFeatureCollection(this.featureCollection);
    }

    /**
     * Returns the stored copy, not the object that was passed to setFeatureCollection.
     */
    public FeatureCollection getFeatureCollection(){
        return this.featureCollection;
    }

    public void setCustomThread(boolean threadMode){
        if(!InnerInitializer.canNativeBeUsed("GeoJsonSource.setCustomThread")) {
            return;
        }
        nativeSetCustomThread(threadMode);
    }

    protected native void nativeInitialize(String id, Object options);

    protected native String nativeGetUrl();

    protected native void nativeSetUrl(String url);

    protected native void nativeSetFeatureCollection(FeatureCollection featureCollection);

    protected native void nativeSetCustomThread(boolean threadMode);

    @Override
    protected native void finalize() throws Throwable;




}
