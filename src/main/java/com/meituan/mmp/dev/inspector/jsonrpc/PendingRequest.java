package com.meituan.mmp.dev.inspector.jsonrpc;

import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcResponse;

/**
 * A call this side sent, waiting for its response.
 */
public class PendingRequest {
    public final String method;
    public final Callback callback;

    public PendingRequest(String method, Callback callback) {
        this.method = method;
        this.callback = callback;
    }

    public interface Callback {
        void onResponse(JsonRpcEndpoint endpoint, JsonRpcResponse response);
    }
}
