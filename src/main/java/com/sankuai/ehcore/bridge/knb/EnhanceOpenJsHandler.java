package com.sankuai.ehcore.bridge.knb;

import com.dianping.titans.js.jshandler.OpenSchemeJsHandler;
import com.sankuai.ehcore.module.core.CoreModule;

/**
 * EH打开页面：先在当前模块显示目标页的骨架屏，再打开目标页
 */
public class EnhanceOpenJsHandler extends OpenSchemeJsHandler {
    @Override
    public void exec() {
        CoreModule module = KnbEhHelper.resolveModule(this);
        if (module != null) {
            module.showSkeleton(jsBean().d.optString("url"));
        }
        super.exec();
    }
}
