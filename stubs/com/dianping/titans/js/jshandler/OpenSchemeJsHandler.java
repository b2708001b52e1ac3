// Stand-in for the Titans JS bridge SDK: opens the "url" argument through the page's host.
package com.dianping.titans.js.jshandler;

public class OpenSchemeJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String url = jsBean().d.optString("url");
        if (url.isEmpty()) {
            jsCallbackError(-1, "url is empty");
            return;
        }
        jsHost().openScheme(url);
        jsCallback();
    }
}
