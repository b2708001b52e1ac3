/*
 * Passes a page's show request to EnhanceController.show for the host activity's module and
 * reports back to JavaScript: error 1009 when no module resolves, error 1002 when the show fails
 * or throws, a plain callback on success.
 */
package com.sankuai.ehcore.bridge.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.ehcore.bridge.EnhanceController;
import com.sankuai.ehcore.module.core.CoreModule;
import com.sankuai.ehcore.tools.DebugLog;

/**
 * EH的show过程中的js调用具体实现
 */
public class EnhanceShowJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        try {
            final CoreModule module = KnbEhHelper.resolveModule(this);
            if (module == null) {
                jsCallbackError(1009, "call exception");
                return;
            }

            EnhanceController.show(module, new EnhanceController.EnhanceCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    jsCallback();
                }

                @Override
                public void onError() {
                    jsCallbackError(1002, "show exception");
                }
            });

            // Runs right after the request is handed off, so it records that show was started, not
            // that it finished.
            DebugLog.logInfo("EH Show 调起");
        } catch (Exception e) {
            jsCallbackError(1002, "show exception");
        }
    }
}
