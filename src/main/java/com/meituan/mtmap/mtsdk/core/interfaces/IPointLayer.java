package com.meituan.mtmap.mtsdk.core.interfaces;

/**
 * An annotation drawn by a point layer.
 */
public interface IPointLayer extends IAnnotation {
}
