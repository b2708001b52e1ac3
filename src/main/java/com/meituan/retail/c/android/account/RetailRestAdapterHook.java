/*
 * Customises passport's networking: it hands passport the app's shared call factory, reports a
 * network-environment value, and supplies request interceptors. When environment switching is on,
 * the interceptors also rewrite request URLs.
 */
package com.meituan.retail.c.android.account;

import com.meituan.passport.plugins.RestAdapterHook;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.network.transfer.CallFactoryHolder;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * App依赖passport的网络第三方定制化
 */
public class RetailRestAdapterHook extends RestAdapterHook {
    @Override
    public RawCall.Factory getCallFactory() {
        return CallFactoryHolder.getCallFactory(AppDelegate.getAppContext());
    }

    @Override
    public int getNetEnv() {
        // In the default environment this reports the fixed value 3. Otherwise the superclass
        // decides.
        if (AppDelegate.isDefaultEnv()) {
            return 3;
        }
        return super.getNetEnv();
    }

    @Override
    public List<Interceptor> addInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        // The common-info interceptor is always included. The two URL-rewriting interceptors are
        // added only when one-key environment switching is enabled.
        interceptors.add(CommonInfoInterceptor.getInstance());
        //环境切换开启时添加相关拦截器
        if(AppDelegate.isOneKeyEnabled()) {
            interceptors.add(new YodaTestEnvInterceptor());
            interceptors.add(new EnvInterceptor());
        }
        return interceptors;
    }

    private static class EnvInterceptor implements Interceptor {
        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Each URL is passed through resolveRuleUrl as both arguments, and the rewritten
            // request replaces the original. A null request is forwarded unchanged.
            if (request != null) {
                String url = request.url();
                url = AppDelegate.resolveRuleUrl(url, url);
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
