/*
 * React Native manager exposing RETPullRefreshView as "RETRefreshHeaderControl", with one
 * "loadingStyle" prop.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RETPullRefreshViewManager extends SimpleViewManager<RETPullRefreshView> {

    @Override
    protected RETPullRefreshView createViewInstance(ThemedReactContext reactContext) {
        return new RETPullRefreshView(reactContext);
    }

    @ReactProp(name = "loadingStyle")
    public void setLoadingStyle(RETPullRefreshView view, String style) {
        // Only "WhiteBall" changes the view; null or any other value, including a later switch
        // away from WhiteBall, does nothing.
        if ("WhiteBall".equals(style)) {
            view.useWhiteBall();
        }
    }

    @Override
    public String getName() {
        return "RETRefreshHeaderControl";
    }
}
