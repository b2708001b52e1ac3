package com.meituan.retail.tide.init.env;

import android.content.Context;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.retail.elephant.init.DefaultDeepLinkHandler;
import com.meituan.retail.tide.knb.bridges.ChooseFileJsHandler;
import com.meituan.retail.tide.knb.bridges.GetLoginConfigJsHandler;

/**
 * The web container's extra handler: when the web container starts, it registers the app's own
 * JS bridge methods.
 */
public class JsHandlerRegistrar extends DefaultDeepLinkHandler {
    private final Context context;

    public JsHandlerRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init() {
        JsHandlerFactory.registerJsHandler(ChooseFileJsHandler.JS_METHOD_NAME, ChooseFileJsHandler.JS_METHOD_SIGN,
                ChooseFileJsHandler.class);
        JsHandlerFactory.registerJsHandler(GetLoginConfigJsHandler.JS_METHOD_NAME,
                GetLoginConfigJsHandler.JS_METHOD_SIGN, GetLoginConfigJsHandler.class);
    }
}
