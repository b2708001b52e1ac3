/*
 * React Native manager exposing RETQRCodeView to JavaScript as "RETQRCodeView". It creates one
 * view per component instance and passes the "code" prop straight to setCode.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RETQRCodeViewManager extends ViewGroupManager<RETQRCodeView> {
    @Override
    protected RETQRCodeView createViewInstance(ThemedReactContext reactContext) {
        return new RETQRCodeView(reactContext);
    }

    @ReactProp(name = "code")
    public void setCode(RETQRCodeView view, String code) {
        view.setCode(code);
    }

    @Override
    public String getName() {
        return "RETQRCodeView";
    }
}
