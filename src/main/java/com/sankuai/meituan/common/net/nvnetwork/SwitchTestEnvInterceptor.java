package com.sankuai.meituan.common.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.analyse.AnalyseConfig;
import com.sankuai.meituan.switchtestenv.EnvSwitchManager;

/**
 * In debug builds only, initializes EnvSwitchManager at construction and sends each request URL
 * through EnvSwitchManager.rewriteUrl. A non-empty result replaces the URL. In release builds,
 * requests pass through untouched.
 */
public class SwitchTestEnvInterceptor implements Interceptor {

    public SwitchTestEnvInterceptor() {
        if (AnalyseConfig.isDebug()) EnvSwitchManager.init(AnalyseConfig.getContext());
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        if (AnalyseConfig.isDebug()) {
            String replaceUrl = EnvSwitchManager.rewriteUrl(AnalyseConfig.getContext() ,request.url());
            // An empty or null rewrite result means the original URL is kept.
            if (!TextUtils.isEmpty(replaceUrl)) {
                request = request.newBuilder().url(replaceUrl).build();
            }
        }
        return chain.proceed(request);
    }
}
