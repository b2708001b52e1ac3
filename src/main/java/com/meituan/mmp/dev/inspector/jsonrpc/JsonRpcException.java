package com.meituan.mmp.dev.inspector.jsonrpc;

import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcError;

public class JsonRpcException extends Exception {
    private final JsonRpcError error;

    public JsonRpcException(JsonRpcError error) {
        super(error.code + ": " + error.message);
        this.error = error;
    }

    public JsonRpcError getError() {
        return error;
    }
}
