/*
 * Tells EnhanceController that a transition has finished for the host activity's module, passing
 * the call's "dr" value and whether to animate. JavaScript gets a plain callback on success, error
 * 1004 on failure or a thrown exception, and error 1009 when no module resolves.
 */
package com.sankuai.ehcore.bridge.knb;

import android.os.Handler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.ehcore.bridge.EnhanceController;
import com.sankuai.ehcore.module.core.CoreModule;

/**
 * EH显示完成（一次过渡结束的调用）
 */
public class EnhanceTransCompleteJsHandler extends BaseJsHandler {

    private Handler mHandler = new Handler();

    @Override
    public void exec() {
        try {
            final CoreModule module = KnbEhHelper.resolveModule(this);
            if (module == null) {
                jsCallbackError(1009, "call exception");
                return;
            }

            // useAnimation defaults to true when the page omits it, while a missing "dr" becomes 0
            // through optInt.
            EnhanceController.transComplete(module, jsBean().d.optInt("dr"),
                    jsBean().d.optBoolean("useAnimation", true), new EnhanceController.EnhanceCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            jsCallback();
                        }

                        @Override
                        public void onError() {
                            jsCallbackError(1004, "trans exception");
                        }
                    });
        } catch (Exception e) {
            jsCallbackError(1004, "trans exception");
        }
    }
}
