/*
 * Forwards a transition step from the page to EnhanceController.trans for the host activity's
 * module, replying with a plain callback on success and error 1003 on failure or a thrown
 * exception; error 1009 when no module resolves.
 */
package com.sankuai.ehcore.bridge.knb;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.ehcore.bridge.EnhanceController;
import com.sankuai.ehcore.module.core.CoreModule;

/**
 * 告知H5的trans
 */

public class EnhanceTransJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        try {
            final CoreModule module = KnbEhHelper.resolveModule(this);
            if (module == null) {
                jsCallbackError(1009, "call exception");
                return;
            }
            // The step is read with optInt, so an absent "step" is sent as 0.
            EnhanceController.trans(module, jsBean().d.optInt("step"), new EnhanceController.EnhanceCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    jsCallback();
                }

                @Override
                public void onError() {
                    jsCallbackError(1003, "trans exception");
                }
            });

        } catch (Exception e) {
            jsCallbackError(1003, "trans exception");
        }
    }
}
