package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;

public interface IImage extends IRasterLayer {
    LatLng getPosition();

    LatLngBounds getBounds();
}
