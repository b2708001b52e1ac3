package com.meituan.mmp.dev.inspector.protocol.module;

import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcEndpoint;
import com.meituan.mmp.dev.inspector.network.NetworkModule;
import com.meituan.mmp.dev.inspector.protocol.ChromeDevtoolsDomain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The devtools Network domain: enable, disable, getResponseBody.
 */
public class Network extends ChromeDevtoolsDomain {
    private final NetworkModule module;

    public Network(NetworkModule module) {
        this.module = module;
    }

    @Override
    public ChromeDevtoolsDomain attach(JsonRpcEndpoint endpoint) {
        module.setEndpoint(endpoint);
        return super.attach(endpoint);
    }

    @Override
    public String getName() {
        return "Network";
    }

    public JSONObject enable(JsonRpcEndpoint endpoint, JSONObject params) {
        module.setEnabled(true);
        return new JSONObject();
    }

    public JSONObject disable(JsonRpcEndpoint endpoint, JSONObject params) {
        module.setEnabled(false);
        return new JSONObject();
    }

    public JSONObject getResponseBody(JsonRpcEndpoint endpoint, JSONObject params) throws JSONException {
        String body = module.getStorage().get(params.optString("requestId"));
        return new JSONObject().put("body", body != null ? body : "").put("base64Encoded", false);
    }
}
