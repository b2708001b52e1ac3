// Stand-in for nvnetwork's network service (outside code; callers know it only as "i"): sends a request through its chain.
package com.dianping.nvnetwork;

public interface i {
    rx.Observable<Response> exec(Request request);
}
