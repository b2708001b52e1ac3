package com.meituan.mtmap.mtsdk.core.interfaces;

/**
 * An annotation drawn by a raster layer over an image source.
 */
public interface IRasterLayer extends IAnnotation {
}
