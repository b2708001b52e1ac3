package com.sankuai.ehcore.bridge.knb;

import com.dianping.titans.js.jshandler.JsHandler;
import com.sankuai.ehcore.module.core.CoreModule;
import com.sankuai.ehcore.module.core.EhModuleFactory;

public final class KnbEhHelper {

    /**
     * Looks up the module of the handler's host activity, and every caller answers a null result with error
     * 1009.
     */
    public static CoreModule resolveModule(JsHandler handler) {
        return EhModuleFactory.getModule(handler.jsHost().getActivity());
    }
}
