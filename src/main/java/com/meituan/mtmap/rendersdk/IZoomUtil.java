package com.meituan.mtmap.rendersdk;

/**
 * Converts between the zoom scale the caller uses and the zoom the renderer draws at.
 */
public interface IZoomUtil {
    double toRenderZoom(double uiZoom);

    double fromRenderZoom(double renderZoom);
}
