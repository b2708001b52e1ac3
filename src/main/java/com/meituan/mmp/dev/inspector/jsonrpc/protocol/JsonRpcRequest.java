package com.meituan.mmp.dev.inspector.jsonrpc.protocol;

import org.json.JSONObject;

/**
 * A JSON-RPC call; id is null for a notification. The debugger also reads which app and page
 * (callbackID, appId, the connection's hash) it came from.
 */
public class JsonRpcRequest {
    public Long id;
    public String method;
    public JSONObject params;
    public Integer callbackID;
    public String appId;
    public Integer hash;

    public JsonRpcRequest() {
    }

    public JsonRpcRequest(Long id, String method, JSONObject params, int callbackID, String appId, int hash) {
        this.id = id;
        this.method = method;
        this.params = params;
        this.callbackID = callbackID;
        this.appId = appId;
        this.hash = hash;
    }
}
