/*
 * React Native manager exposing RETBarCodeView to JavaScript as "RETBarCodeView". It creates one
 * view per component instance and forwards the "code" prop to the view's setCode.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RETBarCodeViewManager extends ViewGroupManager<RETBarCodeView> {
    @Override
    protected RETBarCodeView createViewInstance(ThemedReactContext reactContext) {
        return new RETBarCodeView(reactContext);
    }

    @ReactProp(name = "code")
    public void setCode(RETBarCodeView view, String code) {
        view.setCode(code);
    }

    @Override
    public String getName() {
        return "RETBarCodeView";
    }
}
