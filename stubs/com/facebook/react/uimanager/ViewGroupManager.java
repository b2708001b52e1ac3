// Stand-in for React Native's ViewGroupManager: a manager of views that hold JS children. The host adds and removes
// the children through it and makes each view's layout-side node with createShadowNodeInstance.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends BaseViewManager<T, LayoutShadowNode> {
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }
}
