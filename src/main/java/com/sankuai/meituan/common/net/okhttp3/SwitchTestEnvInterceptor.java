/*
 * In debug builds only, rewrites each request URL through EnvSwitchManager, which the constructor
 * initialises under the same debug check. Other builds pass requests through unchanged.
 */
package com.sankuai.meituan.common.net.okhttp3;

import android.text.TextUtils;

import com.meituan.android.base.analyse.AnalyseConfig;
import com.sankuai.meituan.switchtestenv.EnvSwitchManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SwitchTestEnvInterceptor implements Interceptor {

    public SwitchTestEnvInterceptor() {
        if (AnalyseConfig.isDebug()) {
            EnvSwitchManager.init(AnalyseConfig.getContext());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (AnalyseConfig.isDebug()) {
            String url = request.url().url().toString();
            url = EnvSwitchManager.rewriteUrl(AnalyseConfig.getContext(), url);
            // A null or empty result from rewriteUrl keeps the original URL.
            if (!TextUtils.isEmpty(url)) {
                request = request.newBuilder()
                        .url(url)
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
