// Stand-in for React Native's ReactTextViewManager: the manager of JS <Text> ("RCTText").
package com.facebook.react.views.text;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactTextViewManager extends BaseViewManager<ReactTextView, LayoutShadowNode> {
    @Override
    public String getName() {
        return "RCTText";
    }

    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        return new ReactTextView(context);
    }
}
