// Stand-in for the Candy signer's okhttp3 interceptor (outside code): signs each request's URL with CandyUtils (see there).
package com.meituan.android.common.candy;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class Ok3CandyInterceptor implements Interceptor {
    public Ok3CandyInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        byte[] body = null;
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readByteArray();
        }
        URI signed = CandyUtils.sign(request.url().uri(), request.method(), body, request.header("User-Agent"));
        return chain.proceed(signed == null ? request : request.newBuilder().url(signed.toString()).build());
    }
}
