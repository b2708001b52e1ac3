package com.meituan.mtmap.mtsdk.api.model;

/**
 * An image laid on the map, either over bounds or centred on a position with a width and height
 * in meters.
 */
public class ImageOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private LatLng position;
    private float width;
    private float height;
    private float zIndex;
    private float alpha = 1;
    private boolean visible = true;

    public ImageOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public ImageOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public ImageOptions position(LatLng position, float widthMeters, float heightMeters) {
        this.position = position;
        this.width = widthMeters;
        this.height = heightMeters;
        return this;
    }

    public ImageOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public ImageOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public ImageOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isVisible() {
        return visible;
    }
}
