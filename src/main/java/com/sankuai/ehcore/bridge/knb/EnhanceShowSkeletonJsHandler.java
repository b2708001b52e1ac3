/*
 * Asks the host activity's module to show the skeleton for the call's "url" parameter; replies
 * error 1009 when no module resolves, and sends no callback at all on success.
 */
package com.sankuai.ehcore.bridge.knb;

import com.dianping.titans.js.jshandler.OpenSchemeJsHandler;
import com.sankuai.ehcore.module.core.CoreModule;

/**
 * KNB中显示骨架屏
 */

public class EnhanceShowSkeletonJsHandler extends OpenSchemeJsHandler {
    @Override
    public void exec() {
        CoreModule module = KnbEhHelper.resolveModule(this);
        if (module == null) {
            jsCallbackError(1009, "call exception");
            return;
        }
        module.showSkeleton(jsBean().d.optString("url"));
    }
}
