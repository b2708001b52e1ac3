/*
 * Adds a siua header holding the bytes from MTGuard.userIdentification, decoded as UTF-8. The
 * first call starts a 10-second warmup. During warmup the value is loaded once under the class
 * lock and then reused; after warmup it is reloaded on every request. A RuntimeException skips the
 * header, and the request proceeds.
 */
package com.meituan.retail.core.android.network.interceptors;

import com.meituan.android.common.mtguard.MTGuard;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.nio.charset.Charset;

public class SiuaInterceptor implements Interceptor {

    /**
     * Shared by all instances and never cleared, so a later null from MTGuard keeps the last
     * stored value.
     */
    private static String siua;
    private static long startTime;

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            boolean warmup = isWithinWarmup();
            if (!warmup || siua == null) {
                if (warmup) {
                    synchronized (SiuaInterceptor.class) {
                        if (siua == null) {
                            loadUserIdentification();
                        }
                    }
                } else {
                    loadUserIdentification();
                }
            }
            if (siua != null) {
                request = request.newBuilder()
                        .addHeader("siua", siua)
                        .build();
            }
        } catch (RuntimeException e) {
            // 忽略MTGuard的异常
        }

        return chain.proceed(request);
    }

    /**
     * 判断是否在热身阶段
     *
     * @return true处于热身阶段，false不处于热身阶段
     */
    private static synchronized boolean isWithinWarmup() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // startTime is set on the first call. A request 9,999 ms later is still in warmup, and one
        // 10,000 ms later is not.
        return System.currentTimeMillis() - startTime < 10 * 1000;
    }


    /**
     * 载入Siua数据
     */
    private static void loadUserIdentification() {
        byte[] temp = MTGuard.userIdentification();
        if (temp != null) {
            storeSiua(temp);
        }
    }

    private static synchronized void storeSiua(byte[] temp) {
        siua = new String(temp, Charset.forName("UTF-8"));
    }
}
