package com.meituan.mtmap.mtsdk.core.interfaces;

public interface IPolygon extends IPolygonLayer {
}
