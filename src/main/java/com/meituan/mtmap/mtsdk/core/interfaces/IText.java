package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

public interface IText extends IPointLayer {
    LatLng getPosition();

    void setPosition(LatLng position);

    String getText();

    void setText(String text);
}
