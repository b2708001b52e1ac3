/*
 * Registers RETMarqueeView under the JavaScript name "RETMarqueeText", reusing
 * ReactTextViewManager's text props so only the view class and name differ.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;

public class RETMarqueeViewManager extends ReactTextViewManager {
    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        return new RETMarqueeView(context);
    }

    @Override
    public String getName() {
        return "RETMarqueeText";
    }

}
