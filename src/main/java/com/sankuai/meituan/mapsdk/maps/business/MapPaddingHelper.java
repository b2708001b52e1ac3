/*
 * Keeps a map camera aligned with a padded area of a view. The constructor listens for the view's
 * layout changes and, on each real non-empty change, scrolls the map by the padded centre point.
 * Recentring and padding both need setMap to have supplied a map first, because canRecenter
 * refuses without one. applyPadding rewrites three kinds of bounds camera update so that this
 * helper's four side paddings are added to the update's own padding. Any other update is wrapped
 * unchanged in CameraUpdate2.
 */
package com.sankuai.meituan.mapsdk.maps.business;

import android.graphics.Point;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.CameraUpdate2;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateBuilder;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.MTMap;

public class MapPaddingHelper {

    /**
     * Static switch shared by every instance; when false, applyPadding wraps each update
     * unchanged.
     */
    public static boolean enabled = true;

    private int mode;
    private MTMap map;
    private View view;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;


    public MapPaddingHelper(View view, int mode) {
        this.mode = mode;
        this.view = view;
        if (this.view == null) return;
        this.view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Callbacks that repeat the same frame, or that report an all-zero frame, are
                // ignored, so recentring runs only on a real, non-empty layout change.
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) return;
                if (left == 0 && top == 0 && right == 0 && bottom == 0) return;
                recenter();
            }
        });
    }

    private void recenter() {
        if (canRecenter()) {
            Point center = getCenter();
            map.scrollBy(center.x, center.y);
        }
    }

    public void setMap(MTMap map) {
        this.map = map;
    }

    public CameraUpdate2 applyPadding(CameraUpdateBuilder cameraUpdate) {
        if (!enabled) return new CameraUpdate2(cameraUpdate);
        // Example for type 9: an update padding of 20 and a paddingLeft of 30 give a left inset of
        // 50, and the other sides are built the same way.
        if (canRecenter() && cameraUpdate != null) {
            try {
                switch (cameraUpdate.type) {
                    // bounds with one padding for all sides
                    case 9:
                        if (cameraUpdate.bounds == null)
                            return new CameraUpdate2(cameraUpdate);
                        return CameraUpdateFactory2.newLatLngBoundsWithPadding(cameraUpdate.bounds, paddingLeft + cameraUpdate.padding, paddingTop + cameraUpdate.padding
                                , paddingRight + cameraUpdate.padding, paddingBottom + cameraUpdate.padding);
                    // bounds with a padding per side
                    case 10:
                        if (cameraUpdate.rectBounds == null) return new CameraUpdate2(cameraUpdate);
                        return CameraUpdateFactory2.newLatLngBoundsWithPadding(cameraUpdate.rectBounds, paddingLeft + cameraUpdate.paddingLeft, paddingTop + cameraUpdate.paddingTop
                                , paddingRight + cameraUpdate.paddingRight, paddingBottom + cameraUpdate.paddingBottom);
                    // bounds with a horizontal and a vertical padding
                    case 13:
                        if (cameraUpdate.xyBounds == null) return new CameraUpdate2(cameraUpdate);
                        return CameraUpdateFactory2.newLatLngBoundsWithPadding(cameraUpdate.xyBounds, paddingLeft + cameraUpdate.paddingX, paddingTop + cameraUpdate.paddingY
                                , paddingRight + cameraUpdate.paddingX, paddingBottom + cameraUpdate.paddingY);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for any unhandled type, and after an exception while building the padded
            // update; in both cases the update keeps only its own padding.
            return new CameraUpdate2(cameraUpdate);
        }
        return new CameraUpdate2(cameraUpdate);
    }

    public Point getCenter() {
        int width = view.getWidth();
        int height = view.getHeight();
        // The centre of the area left after padding. For example, width 1000, paddingLeft 100 and
        // paddingRight 300 give (1000 + 100 - 300) / 2 = 400, with integer division. It needs a
        // non-null view, which it does not check itself.
        int centerX = (width + paddingLeft - paddingRight) / 2;
        int centerY = (height + paddingTop - paddingBottom) / 2;
        return new Point(centerX, centerY);
    }

    private boolean canRecenter() {
        if (view == null || map == null) return false;
        int width = view.getWidth();
        int height = view.getHeight();
        // Padding that exactly equals the view size still passes because the test uses <=; a view
        // of width 0 rejects any nonzero horizontal padding.
        return paddingLeft + paddingRight <= width && paddingTop + paddingBottom <= height;
    }
}
