// Stand-in for the retrofit2 fork's FakeMMPClientCall (outside code): a call of a ready-made request through given interceptors and raw call factory, answering the raw body.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FakeMMPClientCall implements Call<ResponseBody> {
    private final RawCall.Factory factory;
    private final List<Interceptor> interceptors;
    private HttpCall<ResponseBody> call;

    public FakeMMPClientCall(RawCall.Factory factory, List<Interceptor> interceptors) {
        this.factory = factory;
        this.interceptors = interceptors == null ? new ArrayList<Interceptor>() : new ArrayList<>(interceptors);
    }

    public FakeMMPClientCall setRequest(Request request) {
        call = new HttpCall<>(factory, interceptors, request, null);
        return this;
    }

    @Override
    public Response<ResponseBody> execute() throws IOException {
        return call.execute();
    }

    @Override
    public void enqueue(Callback<ResponseBody> callback) {
        call.enqueue(callback);
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Call<ResponseBody> clone() {
        return new FakeMMPClientCall(factory, interceptors).setRequest(call.request());
    }
}
