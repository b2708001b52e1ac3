/*
 * Keeps Java-side registries of map sources and layers keyed by id and mirrors each add, remove
 * and data change onto the native map. Every native call is wrapped in a Runnable handed to
 * mapView.postToMainThread together with a one-slot queue, which the runnable fills once its work
 * is done. Add methods reuse an existing entry for a known id and otherwise generate an id when
 * none is given. Copy methods build on the add and remove methods, and clearAll posts a removal
 * for every registered source and layer before emptying both maps.
 */
package com.meituan.mtmap.mtsdk.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonOptions;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonSource;
import com.meituan.mtmap.rendersdk.style.source.ImageSource;
import com.meituan.mtmap.rendersdk.style.source.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SourceLayerManager {
    private final IMapView mapView;
    /**
     * Entries are put on the calling thread right after the native add is posted, but removeSource
     * and removeLayer delete them inside the posted runnable.
     */
    private final Map<String, Source> sources = new HashMap<>();
    private final Map<String, Layer> layers = new HashMap<>();
    private Layer defaultLayer;
    private Source defaultSource;

    SourceLayerManager(IMapView mapView) {
        this.mapView = mapView;
    }

    private static String generateLayerId() {
        // The salt of 0 to 99 is appended to the nanoTime digits as text: nanoTime 123456 and salt
        // 7 give "msa-layer-1234567".
        int salt = (int) (Math.random() * 100);
        return "msa-layer-" + System.nanoTime() + salt;
    }

    private static String generateSourceId() {
        // Source ids carry no salt, only the nanoTime reading.
        return "msa-source-" + System.nanoTime();
    }

    public GeoJsonSource addGeoJsonSource(@Nullable String sourceId, @Nullable GeoJsonOptions options) {
        // A known id returns the registered object and creates nothing; a null or empty id never
        // matches, because getSource returns null for it, so an id is generated.
        if (getSource(sourceId) != null) {
            return (GeoJsonSource) getSource(sourceId);
        }
        String sourceIdFinal;
        sourceIdFinal = TextUtils.isEmpty(sourceId) ? generateSourceId() : sourceId;

        final GeoJsonSource geoJsonSource = new GeoJsonSource(sourceIdFinal, options);
        final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
        // The runnable puts a token into the queue even when there is no native map, so the queue
        // is filled on every path.
        mapView.postToMainThread(queue, new Runnable() {
            @Override
            public void run() {
                if (mapView.getNativeMap() != null) {
                    mapView.getNativeMap().addSource(geoJsonSource);
                }
                queue.put("");
            }
        });
        // The source is registered whether or not a native map existed when the runnable ran.
        sources.put(sourceIdFinal, geoJsonSource);
        return geoJsonSource;
    }

    public ImageSource addImageSource(@NonNull String sourceId) {
        if (getSource(sourceId) != null) {
            return (ImageSource) getSource(sourceId);
        }
        String sourceIdFinal;
        sourceIdFinal = TextUtils.isEmpty(sourceId) ? generateSourceId() : sourceId;

        final ImageSource imageSource = new ImageSource(sourceIdFinal);
        final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
        mapView.postToMainThread(queue, new Runnable() {
            @Override
            public void run() {
                if (mapView.getNativeMap() != null) {
                    mapView.getNativeMap().addSource(imageSource);
                }
                queue.put("");
            }
        });
        sources.put(sourceIdFinal, imageSource);
        return imageSource;
    }

    public Source getSource(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            return sources.get(sourceId);
        }
        return null;
    }

    public void removeSource(final Source source) {
        final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
        // Both the map entry and the native source are removed inside the runnable; a null source
        // still posts a runnable that only fills the queue.
        mapView.postToMainThread(queue, new Runnable() {
            @Override
            public void run() {
                if (source != null) {
                    sources.remove(source.getId());
                    // An empty id skips the native removal but still drops the map entry.
                    if (mapView.getNativeMap() != null && !TextUtils.isEmpty(source.getId())) {
                        mapView.getNativeMap().removeSource(source.getId());
                    }
                }
                queue.put("");
            }
        });
    }

    public void setFeature(Source source, Feature feature) {
        if (feature != null) {
            // A single feature is wrapped in a one-element collection; a null feature posts
            // nothing.
            List<Feature> featureList = new ArrayList<>();
            featureList.add(feature);
            setFeatureCollection(source, FeatureCollection.fromFeatures(featureList));
        }
    }

    public void setFeatureCollection(final Source source, final FeatureCollection featureCollection) {
        // A null collection posts nothing; inside the runnable the source is cast to GeoJsonSource
        // before its collection is set.
        if (featureCollection != null) {
            final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
            mapView.postToMainThread(queue, new Runnable() {
                @Override
                public void run() {
                    if (source != null) {
                        ((GeoJsonSource) source).setFeatureCollection(featureCollection);
                    }
                    queue.put("");
                }
            });
        }
    }

    public Layer addLayer(@Nullable String layerId, @NonNull Source source, @NonNull Layer.LayerType layerType) {
        // A known id returns the registered layer even when source is null; only an unknown id
        // with a null source returns null, with nothing posted.
        if (getLayer(layerId) != null) {
            return getLayer(layerId);
        }
        if (source == null) {
            return null;
        }
        String layerIdFinal;
        layerIdFinal = TextUtils.isEmpty(layerId) ? generateLayerId() : layerId;
        // The layer is tied to its source by the source's id, not by the object.
        final Layer layer = new Layer(layerType, layerIdFinal, source.getId());
        final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
        mapView.postToMainThread(queue, new Runnable() {
            @Override
            public void run() {
                if (mapView.getNativeMap() != null) {
                    mapView.getNativeMap().addLayer(layer);
                }
                queue.put("");
            }
        });
        layers.put(layerIdFinal, layer);
        return layer;
    }

    public Layer getLayer(String layerId) {
        if (!TextUtils.isEmpty(layerId)) {
            return layers.get(layerId);
        }
        return null;
    }

    public void removeLayer(final Layer layer) {
        final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
        mapView.postToMainThread(queue, new Runnable() {
            @Override
            public void run() {
                if (layer != null) {
                    layers.remove(layer.getLayerId());
                    if (mapView.getNativeMap() != null && !TextUtils.isEmpty(layer.getLayerId())) {
                        mapView.getNativeMap().removeLayer(layer.getLayerId());
                    }
                }
                queue.put("");
            }
        });
    }

    public void syncGeojsonSources() {
        // Values are copied first; each GeoJSON source re-posts the collection it already holds,
        // one post per source, and image sources are skipped.
        for (Source source : new ArrayList<>(sources.values())) {
            if (source instanceof GeoJsonSource) {
                setFeatureCollection(source, ((GeoJsonSource) source).getFeatureCollection());
            }
        }
    }

    public Layer getDefaultLayer() {
        return defaultLayer;
    }

    public void setDefaultLayer(Layer defaultLayer) {
        this.defaultLayer = defaultLayer;
    }

    public Source getDefaultSource() {
        return defaultSource;
    }

    public void setDefaultSource(Source defaultSource) {
        this.defaultSource = defaultSource;
    }

    public Layer copyLayer(Layer sourceLayer, Source targetSource) {
        return copyLayerAndRemove(sourceLayer, targetSource, false);
    }

    public Layer copyLayerAndRemove(final Layer sourceLayer, final Source targetSource, boolean removeSourceLayer) {
        // The copy always gets a freshly generated id, the source layer's type and the target
        // source; properties are copied after the add, and the original is removed only afterwards
        // when the flag is set.
        final Layer layer_tmp = addLayer(generateLayerId(), targetSource, sourceLayer.getLayerType());
        layer_tmp.setProperties(sourceLayer.getProperties());
        if (removeSourceLayer) {
            removeLayer(sourceLayer);
        }
        return layer_tmp;
    }

    public Source copySource(Source sourceSrc) {
        return copySourceAndRemove(sourceSrc, false);
    }

    public Source copySourceAndRemove(final Source sourceSrc, boolean isRemoveSourceSrc) {
        Source source_tmp = null;
        // A GeoJSON copy receives only the original's options, and an image copy starts empty; any
        // other source kind leaves source_tmp null, yet the original is still removed when the
        // flag is set.
        if (sourceSrc instanceof GeoJsonSource) {
            source_tmp = addGeoJsonSource(generateSourceId(), ((GeoJsonSource) sourceSrc).getGeoJsonOptions());
        }
        if (sourceSrc instanceof ImageSource) {
            source_tmp = addImageSource(generateSourceId());
        }
        if (isRemoveSourceSrc) {
            removeSource(sourceSrc);
        }
        return source_tmp;
    }

    public void clearAll() {
        // Ids are copied into a list first because removeSource removes map entries from the
        // posted runnable while this loop runs.
        Set<String> idSet = sources.keySet();
        List<String> idList = new ArrayList<>(idSet);
        for (int i = 0; i < idList.size(); i++) {
            Source source = sources.get(idList.get(i));
            if (source != null) {
                removeSource(source);
            }
        }
        Set<String> idSet1 = layers.keySet();
        List<String> idList1 = new ArrayList<>(idSet1);
        for (int i = 0; i < idList1.size(); i++) {
            Layer layer = layers.get(idList1.get(i));
            if (layer != null) {
                removeLayer(layer);
            }
        }
        // Both maps are emptied directly on the calling thread after all removals have been
        // posted.
        sources.clear();
        layers.clear();
    }
}
