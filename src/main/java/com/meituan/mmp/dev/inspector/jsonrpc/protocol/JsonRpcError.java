package com.meituan.mmp.dev.inspector.jsonrpc.protocol;

import org.json.JSONObject;

public class JsonRpcError {
    public ErrorCode code;
    public String message;
    public JSONObject data;

    public JsonRpcError() {
    }

    public JsonRpcError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public enum ErrorCode {
        INVALID_REQUEST, METHOD_NOT_FOUND, INVALID_PARAMS, INTERNAL_ERROR
    }
}
