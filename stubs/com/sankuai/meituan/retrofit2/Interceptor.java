// Stand-in for the retrofit2 fork's Interceptor (outside code): a link of the chain each request passes before the raw call.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public interface Interceptor {
    RawResponse intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        /** Hands the request to the next interceptor, the last one to the raw call. */
        RawResponse proceed(Request request) throws IOException;
    }
}
