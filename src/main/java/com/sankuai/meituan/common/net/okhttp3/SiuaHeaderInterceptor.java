package com.sankuai.meituan.common.net.okhttp3;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.MTGuard;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SiuaHeaderInterceptor implements Interceptor {

    private Context context;

    public SiuaHeaderInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addHeader appends, so any existing siua header stays and a second value is added.
        byte[] userIdentification = MTGuard.userIdentification(context);
        Request builder = request.newBuilder().addHeader("siua", encodeSiua(userIdentification)).build();
        return chain.proceed(builder);
    }

    public static String encodeSiua(byte[] userIdentification) {
        if (userIdentification == null) {
            return "";
        }
        // new String(byte[]) decodes the bytes with the platform's default charset.
        String siua = new String(userIdentification);
        siua = removeChineseChars(siua);
        return siua;
    }

    public static String removeChineseChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The bracket class matches U+4E00 to U+9FA5 and also "(" and ")". For example, "ab中(c)"
        // becomes "abc".
        String reg = "[(\\u4e00-\\u9fa5)]";
        return text.replaceAll(reg, "");
    }
}
