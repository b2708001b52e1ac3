package com.meituan.mmp.dev.inspector.jsonrpc.protocol;

import org.json.JSONObject;

public class JsonRpcResponse {
    public long id;
    public JSONObject result;
    public JSONObject error;
}
