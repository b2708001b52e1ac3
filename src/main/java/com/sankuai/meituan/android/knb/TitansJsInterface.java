/*
 * Exposes one method to page JavaScript that returns the configuration built for the given JsHost
 * as a JSON string.
 */
package com.sankuai.meituan.android.knb;

import android.webkit.JavascriptInterface;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.service.GsonProvider;
import com.dianping.titans.utils.TitansConfigUtils;
import com.sankuai.meituan.android.knb.bean.KnbConfig;

public class TitansJsInterface {
    private JsHost titans;

    public TitansJsInterface(JsHost titans) {
        this.titans = titans;
    }

    /**
     * As with any JavascriptInterface method, this is called on a WebView thread, not the main
     * thread.
     */
    @JavascriptInterface
    public String getTitansReport() {
        KnbConfig.Builder builder = TitansConfigUtils.getConfigBuilder(titans);
        // An empty string rather than null is returned when no builder is available, so the script
        // still receives a string.
        if (builder == null) {
            return "";
        }
        KnbConfig config = builder.build();
        return GsonProvider.getGson().toJson(config);
    }
}
