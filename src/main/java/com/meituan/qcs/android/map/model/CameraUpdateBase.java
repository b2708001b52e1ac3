package com.meituan.qcs.android.map.model;

import com.meituan.qcs.android.map.interfaces.CameraUpdate2;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateBuilder;

/**
 * A camera change, as the factory sets it up: zoom in or out, zoom to or by, move (and zoom), or
 * show bounds in a box of the view.
 */
public class CameraUpdateBase implements CameraUpdate2 {
    private final CameraUpdateBuilder builder = new CameraUpdateBuilder();
    private LatLngBounds2 bounds;
    private int width;
    private int height;
    private int padding;
    private int bottomPadding;

    public void zoomIn() {
        builder.type = 0;
    }

    public void zoomOut() {
        builder.type = 1;
    }

    public void zoomTo(float zoom) {
        builder.setZoom(zoom);
    }

    public void zoomBy(float amount) {
        builder.type = 3;
        builder.amount = amount;
    }

    public void moveTo(LatLng target) {
        builder.setLatLng(target.toMapLatLng());
    }

    public void moveTo(LatLng target, float zoom) {
        builder.setLatLngZoom(target.toMapLatLng(), zoom);
    }

    public void setBounds(LatLngBounds2 bounds, int width, int height) {
        setBounds(bounds, width, height, 0, 0);
    }

    public void setBounds(LatLngBounds2 bounds, int width, int height, int padding, int bottomPadding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.bottomPadding = bottomPadding;
    }

    /**
     * This change as the vendor-neutral map's, for a map view of the given size: bounds are shown
     * in a box of their size in the view's middle, less their padding.
     */
    public com.sankuai.meituan.mapsdk.maps.CameraUpdate2 toMapUpdate(int viewWidth, int viewHeight) {
        if (bounds != null) {
            int sideX = Math.max(0, (viewWidth - width) / 2);
            int sideY = Math.max(0, (viewHeight - height) / 2);
            builder.setLatLngBoundsWithPadding(new com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2(bounds.southwest.toMapLatLng(),
                    bounds.northeast.toMapLatLng()), sideX + padding, sideY + padding, sideX + padding, sideY + bottomPadding);
        }
        return new com.sankuai.meituan.mapsdk.maps.CameraUpdate2(builder);
    }
}
