package com.sankuai.meituan.common.net.okhttp3;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.DeviceInfo;
import com.sankuai.meituan.common.net.DpMonitorUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PragmaHeaderInterceptor implements Interceptor {

    private final Context context;

    public PragmaHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String pragmaOsId = "";
        try {
            byte[] osId = DeviceInfo.getOsId();
            pragmaOsId = SiuaHeaderInterceptor.encodeSiua(osId);
        } catch (Exception ignore) {
        }
        if (request != null) {
            Request.Builder builder = request.newBuilder();
            // TextUtils.isEmpty treats a present but empty header as missing. Non-empty caller
            // values are kept, and empty ones are replaced because header() sets rather than
            // appends.
            if (TextUtils.isEmpty(request.header("pragma-os"))) {
                builder.header("pragma-os", pragmaOsId);
            }
            if (TextUtils.isEmpty(request.header("pragma-mtid"))) {
                builder.header("pragma-mtid", DpMonitorUtil.getAnalyseUnionId(context));
            }
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
