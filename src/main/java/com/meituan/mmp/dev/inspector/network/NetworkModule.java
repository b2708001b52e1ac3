package com.meituan.mmp.dev.inspector.network;

import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcEndpoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network inspection of one app: on while the developer tools have the Network domain enabled;
 * bodies of inspected responses are kept in its storage.
 */
public class NetworkModule {
    private final PrefixedStorage storage;
    private volatile boolean enabled;
    private volatile JsonRpcEndpoint endpoint;

    public NetworkModule(PrefixedStorage storage) {
        this.storage = storage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PrefixedStorage getStorage() {
        return storage;
    }

    public void setEndpoint(JsonRpcEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * A Network domain event for the tools, relayed to them as the domain's answers are.
     */
    public void sendEvent(String method, JSONObject params) {
        JsonRpcEndpoint target = endpoint;
        if (target == null || !target.getSender().isConnected()) {
            return;
        }
        try {
            String message = new JSONObject().put("method", method).put("params", params).toString();
            target.getSender().send(new JSONObject().put("method", "MMP.sendMessageToIDE")
                    .put("params", new JSONObject().put("message", message).put("targetId", "")).toString());
        } catch (JSONException ignore) {
        }
    }
}
