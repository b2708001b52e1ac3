// Stand-in for an nvnetwork debug interceptor (outside code; callers know it only as "q"): logs each request's URL,
// final status and time, for the debug (one-key) builds that add it.
package com.dianping.nvnetwork;

import android.util.Log;

public final class q implements Interceptor {
    private static final q INSTANCE = new q();

    public static q a() {
        return INSTANCE;
    }

    @Override
    public rx.Observable<Response> intercept(Chain chain) {
        final Request request = chain.request();
        final long start = System.currentTimeMillis();
        return chain.proceed(request).doOnNext(response -> Log.d("nvnetwork", request.url() + " -> "
                + response.statusCode() + " in " + (System.currentTimeMillis() - start) + " ms"));
    }
}
