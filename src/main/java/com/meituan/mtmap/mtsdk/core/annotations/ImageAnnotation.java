package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.api.model.ImageOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.core.interfaces.IImage;
import com.meituan.mtmap.rendersdk.BitmapDescriptor;
import com.meituan.mtmap.rendersdk.style.source.ImageSource;

/**
 * An image laid over bounds on the map (given, or around a position by a size in meters), drawn by
 * a raster layer over an image source.
 */
class ImageAnnotation extends RasterLayerBase implements IImage {
    private final LatLng position;
    private final LatLngBounds bounds;

    ImageAnnotation(AnnotationManager manager, ImageOptions options) {
        super(manager);
        if (options == null || options.getImage() == null
                || (options.getBounds() == null && options.getPosition() == null)) {
            throw new IllegalStateException("imageOptions == null, or it has no image, bounds or position");
        }
        setOptions(options);
        position = options.getPosition();
        bounds = options.getBounds() != null ? options.getBounds()
                : GeometryUtils.boundsAround(position, options.getWidth(), options.getHeight());
        ImageSource imageSource = (ImageSource) source;
        imageSource.setImage(new BitmapDescriptor(options.getImage().getBitmap()));
        imageSource.setCoord(new LatLng(bounds.northeast.latitude, bounds.southwest.longitude).toRender(),
                bounds.northeast.toRender(),
                new LatLng(bounds.southwest.latitude, bounds.northeast.longitude).toRender(),
                bounds.southwest.toRender());
        setOpacity(options.getAlpha());
        setVisible(options.isVisible());
        setZIndex(options.getZIndex());
    }

    @Override
    public void setOpacity(float alpha) {
        super.setOpacity(alpha);
        if (!removed) {
            layer.setProperty("raster", "opacity", opacity);
        }
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public LatLngBounds getBounds() {
        return bounds;
    }
}
