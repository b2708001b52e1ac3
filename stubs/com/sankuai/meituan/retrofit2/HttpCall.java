// Part of the retrofit2 fork stand-in (outside code): a call that passes its request through the interceptors, then the raw call, and converts the answer.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HttpCall<T> implements Call<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "retrofit-call");
        thread.setDaemon(true);
        return thread;
    });

    private final RawCall.Factory factory;
    private final List<Interceptor> interceptors;
    private final Request request;
    private final Converter<ResponseBody, T> converter;
    private volatile boolean canceled;
    private volatile RawCall rawCall;

    /** A null converter hands the body on as it is (a ResponseBody). */
    HttpCall(RawCall.Factory factory, List<Interceptor> interceptors, Request request, Converter<ResponseBody, T> converter) {
        this.factory = factory;
        this.interceptors = interceptors;
        this.request = request;
        this.converter = converter;
    }

    @Override
    public Response<T> execute() throws IOException {
        if (canceled) {
            throw new IOException("Already canceled");
        }
        RawResponse raw;
        try {
            raw = new Chain(0, request).proceed(request);
        } catch (IOException e) {
            if (canceled) {
                throw new IOException("Already canceled", e);
            }
            throw e;
        }
        ResponseBody body = raw.body();
        if (raw.code() < 200 || raw.code() >= 300) {
            return new Response<>(raw, null, body);
        }
        if (raw.code() == 204 || raw.code() == 205 || body == null) {
            return new Response<>(raw, null, null);
        }
        @SuppressWarnings("unchecked")
        T value = converter == null ? (T) body : converter.convert(body);
        return new Response<>(raw, value, null);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        EXECUTOR.execute(() -> {
            Response<T> response;
            try {
                response = execute();
            } catch (Throwable t) {
                callback.onFailure(this, t);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Call<T> clone() {
        return new HttpCall<>(factory, interceptors, request, converter);
    }

    private final class Chain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        Chain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, request));
            }
            RawCall call = factory.get(request);
            rawCall = call;
            if (canceled) {
                call.cancel();
            }
            return call.execute();
        }
    }
}
