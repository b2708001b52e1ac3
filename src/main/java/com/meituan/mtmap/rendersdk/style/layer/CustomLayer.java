package com.meituan.mtmap.rendersdk.style.layer;

/**
 * A layer drawn by Java code. The renderer calls onInit once, onDraw for each frame with the
 * camera, onClean when its context goes and onDestroy when the layer is removed.
 */
public class CustomLayer extends Layer {

    public CustomLayer(LayerType layerType, String layerId, String sourceId) {
        super(layerType, layerId, sourceId);
    }

    protected void onInit() {
    }

    protected void onDraw(CustomDrawParameters drawParameters) {
    }

    protected void onClean() {
    }

    protected void onDestroy() {
    }
}
