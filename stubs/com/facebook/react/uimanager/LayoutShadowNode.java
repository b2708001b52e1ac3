// Stand-in for React Native's LayoutShadowNode: the layout-side node of one view (tag and computed size).
package com.facebook.react.uimanager;

public class LayoutShadowNode {
    private int reactTag;
    private float layoutWidth;
    private float layoutHeight;

    public void setReactTag(int reactTag) {
        this.reactTag = reactTag;
    }

    /** Takes the size a layout pass computed for this node. */
    public void setLayoutSize(float width, float height) {
        layoutWidth = width;
        layoutHeight = height;
    }

    public int getReactTag() {
        return reactTag;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    }
}
