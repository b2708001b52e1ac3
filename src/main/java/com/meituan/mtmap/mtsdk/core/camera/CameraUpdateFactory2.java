/*
 * Static builders for camera update messages. Each one picks the subclass that can evaluate the
 * requested change, sets its type and copies the arguments into the message fields. The caller
 * later passes a map to the message's computeCameraPosition to get the target position. Builders
 * that take a position, LatLng or bounds log and return null on a null argument, so callers must
 * check the result; the scroll and zoom builders always return a message.
 */
package com.meituan.mtmap.mtsdk.core.camera;

import android.graphics.Point;
import android.support.annotation.Nullable;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;

public final class CameraUpdateFactory2 {

    @Nullable
    public static CameraUpdateMessage newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            logError("cameraPosition==null");
            return null;
        }
        CameraUpdateMessage message = new CameraPositionUpdate();
        message.setType(CameraUpdateMessage.Type.newCameraPosition);
        message.setCameraPosition(cameraPosition);
        return message;
    }

    @Nullable
    public static CameraUpdateMessage newCameraPositionWithPadding(CameraPosition cameraPosition, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (cameraPosition == null) {
            logError("cameraPosition==null");
            return null;
        }
        CameraUpdateMessage message = new CameraPositionUpdate();
        message.setType(CameraUpdateMessage.Type.newCameraPositionWithPadding);
        message.setCameraPosition(cameraPosition);
        message.setPaddingLeft(paddingLeft);
        message.setPaddingTop(paddingTop);
        message.setPaddingRight(paddingRight);
        message.setPaddingBottom(paddingBottom);
        return message;
    }

    @Nullable
    public static CameraUpdateMessage newLatLng(@Nullable LatLng latLng) {
        if (latLng == null) {
            logError("LatLng == null");
            return null;
        }
        CameraUpdateMessage message = new CameraPositionUpdate();
        message.setType(CameraUpdateMessage.Type.changeCenter);
        message.setCenter(latLng);
        return message;
    }

    /**
     * Applies the same padding on all four sides by delegating to newLatLngBoundsRect, so a null
     * bounds yields null here too.
     */
    @Nullable
    public static CameraUpdateMessage newLatLngBoundsWithPadding(@Nullable LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /**
     * The paddingLeft and paddingTop arguments are stored as pixelX and pixelY, the width and
     * height of the centered box that BoundsCameraUpdate fits the bounds into. The padding
     * argument is applied on every side.
     */
    @Nullable
    public static CameraUpdateMessage newLatLngBoundsWithPixel(@Nullable LatLngBounds bounds, int paddingLeft, int paddingTop, int padding) {
        if (bounds == null) {
            logError("bounds == null");
            return null;
        }
        CameraUpdateMessage message = new BoundsCameraUpdate();
        message.setType(CameraUpdateMessage.Type.newLatLngBoundsWithPixel);
        message.setBounds(bounds);
        message.setPaddingLeft(padding);
        message.setPaddingTop(padding);
        message.setPaddingRight(padding);
        message.setPaddingBottom(padding);
        message.setPixelX(paddingLeft);
        message.setPixelY(paddingTop);
        return message;
    }

    /**
     * Arguments arrive in left, right, top, bottom order, unlike the left, top, right, bottom
     * order of the setters and padding arrays, so swapping them at a call site skews the fit
     * without any error.
     */
    @Nullable
    public static CameraUpdateMessage newLatLngBoundsRect(@Nullable LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if (bounds == null) {
            logError("bounds == null");
            return null;
        }
        CameraUpdateMessage message = new BoundsCameraUpdate();
        message.setType(CameraUpdateMessage.Type.newLatLngBoundsRect);
        message.setBounds(bounds);
        message.setPaddingLeft(paddingLeft);
        message.setPaddingTop(paddingTop);
        message.setPaddingRight(paddingRight);
        message.setPaddingBottom(paddingBottom);
        return message;
    }

    /**
     * A zoom below 0 is later treated as unset, which keeps the current zoom, tilt and bearing;
     * any other value resets tilt and bearing to 0.
     */
    @Nullable
    public static CameraUpdateMessage newLatLngZoom(@Nullable LatLng latLng, double zoom) {
        if (latLng == null) {
            logError("LatLng == null");
            return null;
        }
        CameraUpdateMessage message = new CameraPositionUpdate();
        message.setType(CameraUpdateMessage.Type.changeGeoCenterZoom);
        message.setCenter(latLng);
        message.setZoom(zoom);
        return message;
    }

    /**
     * Positive x and y move the new center right and down, in screen pixels, from the current
     * screen center.
     */
    public static CameraUpdateMessage scrollBy(float xPixel, float yPixel) {
        CameraUpdateMessage message = new ScrollCameraUpdate();
        message.setType(CameraUpdateMessage.Type.scrollBy);
        message.setScrollY(yPixel);
        message.setScrollX(xPixel);
        return message;
    }

    /**
     * A null focus keeps the current target. Otherwise the camera recenters on the geographic
     * point under the focus while zoom changes by zoomDelta.
     */
    public static CameraUpdateMessage zoomBy(double zoomDelta, Point focus) {
        CameraUpdateMessage message = new ZoomCameraUpdate();
        message.setType(CameraUpdateMessage.Type.zoomBy);
        message.setZoomDelta(zoomDelta);
        message.setFocusPoint(focus);
        return message;
    }

    public static CameraUpdateMessage zoomBy(double zoomDelta) {
        return zoomBy(zoomDelta, null);
    }

    /**
     * Only the type is set; the step of one zoom level is applied in ZoomCameraUpdate.
     */
    public static CameraUpdateMessage zoomIn() {
        CameraUpdateMessage message = new ZoomCameraUpdate();
        message.setType(CameraUpdateMessage.Type.zoomIn);
        return message;
    }

    public static CameraUpdateMessage zoomOut() {
        CameraUpdateMessage message = new ZoomCameraUpdate();
        message.setType(CameraUpdateMessage.Type.zoomOut);
        return message;
    }

    /**
     * Sets an absolute zoom; ZoomCameraUpdate keeps the current target, bearing and tilt.
     */
    public static CameraUpdateMessage zoomTo(double zoom) {
        CameraUpdateMessage message = new ZoomCameraUpdate();
        message.setType(CameraUpdateMessage.Type.zoomTo);
        message.setZoom(zoom);
        return message;
    }

    /**
     * Each null-argument rejection above is logged through here with a shared prefix.
     */
    private static void logError(String msg) {
        LogUtil.error("CameraUpdateFactory ===>" + msg);
    }
}
