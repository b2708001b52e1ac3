package com.meituan.mmp.dev.inspector.protocol;

import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcEndpoint;

/**
 * A devtools protocol domain: its methods take (JsonRpcEndpoint, JSONObject params) and answer a
 * JSONObject (or nothing).
 */
public abstract class ChromeDevtoolsDomain {
    protected JsonRpcEndpoint endpoint;

    public abstract String getName();

    public ChromeDevtoolsDomain attach(JsonRpcEndpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }
}
