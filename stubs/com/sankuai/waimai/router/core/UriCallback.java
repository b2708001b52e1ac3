// Stand-in for the URI router's UriCallback: a handler or interceptor passes a request on (onNext) or ends it with a
// completion code (onComplete: 200 success, 400 bad request, 404 no handler, 500 error).
package com.sankuai.waimai.router.core;

public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
