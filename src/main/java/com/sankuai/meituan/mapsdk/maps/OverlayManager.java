/*
 * Tracks at most one selected MapOverlay and reports selection changes to a MarkerDragListener as
 * drag start and drag end. Selecting enables the overlay; if another overlay was selected, that
 * one is disabled and ended before the new one is started. Deselecting disables the overlay and
 * reports its end only if it was the selected one. Touch down, up and cancel each deselect the
 * current overlay while enabled is true.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;

public class OverlayManager {
    MTMap.MarkerDragListener dragListener;
    MapOverlay selectedOverlay;
    /**
     * When false, touch events leave the selection untouched.
     */
    boolean enabled = true;

    /**
     * Told when an overlay is selected (drag start) and when the selection ends (drag end).
     */
    public void setMarkerDragListener(MTMap.MarkerDragListener listener) {
        dragListener = listener;
    }

    /**
     * 响应overlay的选中与取消
     *
     * @param overlay 需要选中的元素
     * @param select  是否选择
     */
    public void setOverlaySelected(MapOverlay overlay, boolean select) {
        if (select) {
            activateOverlay(overlay);
        } else {
            deactivateOverlay(overlay);
        }
    }

    /**
     * Overlay移除时响应，清除选中的引用
     */
    public void onOverlayRemoved(MapOverlay overlay) {
        if (overlay == null)
            return;
        // Only an enabled overlay can hold the selection, so removing a disabled one changes
        // nothing. Otherwise the current selection gets a drag end and is cleared.
        if (overlay.isEnabled()) {
            if (dragListener != null && selectedOverlay != null) {
                dragListener.onMarkerDragEnd(new MarkerWrapper(selectedOverlay));
            }
            selectedOverlay = null;
        }
    }

    /**
     * 响应overlay被选中
     *
     * @param overlay 选中的元素
     */
    public void selectOverlay(MapOverlay overlay) {
        activateOverlay(overlay);
    }

    private void deactivateOverlay(MapOverlay overlay) {
        if (overlay == null)
            return;
        overlay.setEnabled(false);
        // The check compares against the held selection, so deselecting some other overlay only
        // disables it and fires no callback.
        if (selectedOverlay != null && selectedOverlay.equals(overlay)) {
            selectedOverlay.setEnabled(false);
            if (dragListener != null) {
                dragListener.onMarkerDragEnd(new MarkerWrapper(selectedOverlay));
            }
            selectedOverlay = null;
        }
    }

    private void activateOverlay(MapOverlay overlay) {
        if (overlay == null) return;
        overlay.setEnabled(true);
        // Selecting the overlay that is already selected fires no callback.
        if (selectedOverlay == null) {
            selectedOverlay = overlay;
            if (dragListener != null) {
                dragListener.onMarkerDragStart(new MarkerWrapper(selectedOverlay));
            }
        } else if (!selectedOverlay.equals(overlay)) {
            selectedOverlay.setEnabled(false);
            if (dragListener != null) {
                dragListener.onMarkerDragEnd(new MarkerWrapper(selectedOverlay));
                dragListener.onMarkerDragStart(new MarkerWrapper(overlay));
            }
            selectedOverlay = overlay;
        }
    }

    public void onTouchDown() {
        if (enabled) {
            deactivateOverlay(selectedOverlay);
        }
    }

    public void onTouchUp() {
        if (enabled) {
            deactivateOverlay(selectedOverlay);
        }
    }

    public void onTouchCancel() {
        if (enabled) {
            deactivateOverlay(selectedOverlay);
        }
    }

}
