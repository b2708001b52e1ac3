package com.meituan.qcs.android.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.meituan.qcs.android.map.interfaces.MapView2;
import com.meituan.qcs.android.map.interfaces.MapViewProvider;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.sankuai.meituan.mapsdk.maps.MapContainer;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * Map views over the vendor-neutral map: the renderer type is its map type (1 the third-party
 * map, 3 the self-rendered one).
 */
public class WrapperMapViewProvider implements MapViewProvider {
    private final Platform platform;

    public WrapperMapViewProvider(Platform platform) {
        this.platform = platform;
    }

    @Override
    public Pair<? extends View, MapView2> createMapView(Context context, AttributeSet attrs, int rendererType) {
        return create(new MapContainer(context, rendererType, platform, null, false));
    }

    @Override
    public Pair<? extends View, MapView2> createTextureMapView(Context context, AttributeSet attrs, int rendererType) {
        return create(new MapContainer(context, rendererType, platform, null, true));
    }

    private static Pair<MapContainer, MapView2> create(final MapContainer container) {
        final QcsMap map = new WrapperMap(container);
        return new Pair<MapContainer, MapView2>(container, new MapView2() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                container.onCreate(savedInstanceState);
            }

            @Override
            public void onResume() {
                container.onResume();
            }

            @Override
            public void onPause() {
                container.onPause();
            }

            @Override
            public void onDestroy() {
                container.onDestroy();
            }

            @Override
            public QcsMap getMap() {
                return map;
            }
        });
    }
}
