package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.BaseConfig;
import com.sankuai.meituan.common.net.DpMonitorUtil;
import com.sankuai.meituan.common.net.okhttp3.SiuaHeaderInterceptor;

public class PragmaHeaderInterceptor implements Interceptor {

    private final Context context;

    public PragmaHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        String pragmaOS = "";
        try {
            pragmaOS = SiuaHeaderInterceptor.removeChineseChars(BaseConfig.getOs());
        } catch (Exception e) {
            pragmaOS = "";
        }
        // A null request skips header handling and is passed to chain.proceed as it is.
        if (request != null) {
            Request.Builder builder = request.newBuilder();
            if (request.headers() == null || TextUtils.isEmpty(request.headers().get("pragma-os"))) {
                builder.addHeaders("pragma-os", pragmaOS);
            }
            if (request.headers() == null || TextUtils.isEmpty(request.headers().get("pragma-mtid"))) {
                builder.addHeaders("pragma-mtid", DpMonitorUtil.getAnalyseUnionId(this.context));
            }
            request = builder.build();
        }

        return chain.proceed(request);
    }
}
