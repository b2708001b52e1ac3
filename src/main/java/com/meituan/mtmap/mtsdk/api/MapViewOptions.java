package com.meituan.mtmap.mtsdk.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;

/**
 * How a map view starts: its camera and whether it draws on a TextureView.
 */
public class MapViewOptions {
    private boolean textureView;
    private CameraPosition camera;

    public MapViewOptions textureView(boolean textureView) {
        this.textureView = textureView;
        return this;
    }

    public MapViewOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public boolean isTextureView() {
        return textureView;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    /**
     * Options from a layout's attributes; without a camera target the map starts at its default
     * camera.
     */
    public static MapViewOptions createFromAttributes(Context context, AttributeSet attrs) {
        MapViewOptions options = new MapViewOptions();
        if (attrs == null) {
            return options;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mtmapsdk_MapView);
        try {
            options.textureView(a.getBoolean(R.styleable.mtmapsdk_MapView_mtmapsdk_textureView, false));
            if (a.hasValue(R.styleable.mtmapsdk_MapView_mtmapsdk_cameraTargetLat)
                    && a.hasValue(R.styleable.mtmapsdk_MapView_mtmapsdk_cameraTargetLng)) {
                LatLng target = new LatLng(a.getFloat(R.styleable.mtmapsdk_MapView_mtmapsdk_cameraTargetLat, 0),
                        a.getFloat(R.styleable.mtmapsdk_MapView_mtmapsdk_cameraTargetLng, 0));
                options.camera(new CameraPosition.Builder().target(target)
                        .zoom(a.getFloat(R.styleable.mtmapsdk_MapView_mtmapsdk_cameraZoom, 10)).build());
            }
        } finally {
            a.recycle();
        }
        return options;
    }
}
