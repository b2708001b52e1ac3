package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.meituan.common.net.okhttp3.SiuaHeaderInterceptor;

public class UserIdentityInterceptor implements Interceptor {
    private Context context;
    public UserIdentityInterceptor(Context context) {
        // Holds the application context, so no Activity is retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request.Builder builder = chain.request().newBuilder();
        // A siua header is added on every request, even if one already exists. The bytes are
        // decoded and pass through removeChineseChars first (encodeSiua).
        builder.addHeaders("siua", SiuaHeaderInterceptor.encodeSiua(MTGuard.userIdentification(context)));
        return chain.proceed(builder.build());
    }
}
