/*
 * Turns a bounds-type message into a camera position by building a left, top, right, bottom
 * padding array and asking the map to fit the stored bounds inside it. computeCameraPosition
 * dispatches on the message type. The plain and rect bounds types share one path and pass a rect
 * flag. The pixel variant first widens the padding so the bounds land in a centered box. Any other
 * type yields null.
 */
package com.meituan.mtmap.mtsdk.core.camera;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;

class BoundsCameraUpdate extends CameraUpdateMessage {

    @Override
    public CameraPosition computeCameraPosition(IMap map) {
        CameraPosition cameraPosition = null;
        Type type = getType();
        if (type == Type.newLatLngBounds || type == Type.newLatLngBoundsRect) {
            cameraPosition = buildBoundsCamera(map, type == Type.newLatLngBoundsRect);
        } else if (type == Type.newLatLngBoundsWithPixel) {
            cameraPosition = buildPixelBoundsCamera(map);
        }
        return cameraPosition;
    }

    /**
     * isRect is true only for newLatLngBoundsRect and is passed straight through to the
     * three-argument map call; the pixel path uses the two-argument call instead.
     */
    private CameraPosition buildBoundsCamera(IMap map, boolean isRect) {
        int[] padding = new int[4];
        padding[0] = getPaddingLeft();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingRight();
        padding[3] = getPaddingBottom();
        return map.getCameraForLatLngBounds(getBounds(), padding, isRect);
    }

    private CameraPosition buildPixelBoundsCamera(IMap map) {
        int zeroPaddingX = getPixelX();
        int zeroPaddingY = getPixelY();
        int mapWidth = (int) map.getProjection().getWidth();
        int mapHeight = (int) map.getProjection().getHeight();
        // Both box sizes must lie strictly between 0 and the map's width or height, otherwise only
        // the plain padding is used. For a 1080-wide map and pixelX 600, offsetX is 240, which is
        // added to both left and right so the remaining area is centered and 600 pixels wide.
        if( (zeroPaddingX > 0) && (zeroPaddingY > 0) && (zeroPaddingX < mapWidth) && (zeroPaddingY < mapHeight)){
            int offsetX = (mapWidth - zeroPaddingX) / 2;
            int offsetY = (mapHeight - zeroPaddingY) / 2;
            int[] padding = new int[4];
            padding[0] = getPaddingLeft() + offsetX;
            padding[1] = getPaddingTop() + offsetY;
            padding[2] = getPaddingRight() + offsetX;
            padding[3] = getPaddingBottom() + offsetY;
            return map.getCameraForLatLngBounds(getBounds(), padding);
        }
        int[] padding = new int[4];
        padding[0] = getPaddingLeft();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingRight();
        padding[3] = getPaddingBottom();
        return map.getCameraForLatLngBounds(getBounds(), padding);
    }
}
