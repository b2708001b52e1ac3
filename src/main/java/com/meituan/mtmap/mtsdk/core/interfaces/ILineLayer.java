package com.meituan.mtmap.mtsdk.core.interfaces;

/**
 * An annotation drawn by line layers; a line layer id that the map reports under a tap picks it.
 */
public interface ILineLayer extends IAnnotation {
}
