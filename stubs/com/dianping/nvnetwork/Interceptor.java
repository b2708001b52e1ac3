// Stand-in for nvnetwork's Interceptor (outside code): a link of the NV service's request chain, answering an rx.Observable.
package com.dianping.nvnetwork;

public interface Interceptor {
    rx.Observable<Response> intercept(Chain chain);

    interface Chain {
        Request request();

        /** Hands the request to the next interceptor, the last one to the transport. */
        rx.Observable<Response> proceed(Request request);
    }
}
