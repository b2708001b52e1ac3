// Stand-in for the URI router's root handler (core.f): runs its interceptors, then offers the request to each child
// handler in turn; a request no child takes ends with 404.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public class f extends UriHandler {
    private final List<UriHandler> handlers = new ArrayList<>();

    public f a(UriInterceptor interceptor) {
        addInterceptor(interceptor);
        return this;
    }

    public f a(UriHandler handler) {
        handlers.add(handler);
        return this;
    }

    public void startUri(final UriRequest request) {
        if (request.getContext() == null || request.getUri() == null) {
            request.complete(400);
            return;
        }
        try {
            handle(request, new UriCallback() {
                @Override
                public void onNext() {
                    request.complete(404);
                }

                @Override
                public void onComplete(int resultCode) {
                    request.complete(resultCode);
                }
            });
        } catch (RuntimeException e) {
            d.error(e);
            request.complete(500);
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index == handlers.size()) {
            callback.onNext();
            return;
        }
        handlers.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
