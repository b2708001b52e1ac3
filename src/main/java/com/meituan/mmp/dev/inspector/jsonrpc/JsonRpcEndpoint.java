package com.meituan.mmp.dev.inspector.jsonrpc;

import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcRequest;
import com.meituan.mmp.dev.json.JsonMapper;
import com.meituan.mmp.dev.websocket.WebSocketSender;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One side of a JSON-RPC connection: sends calls and keeps those waiting for a response.
 */
public class JsonRpcEndpoint {
    private final JsonMapper mapper;
    private final WebSocketSender sender;
    private final Map<Long, PendingRequest> pending = new ConcurrentHashMap<>();

    public JsonRpcEndpoint(JsonMapper mapper, WebSocketSender sender) {
        this.mapper = mapper;
        this.sender = sender;
    }

    public WebSocketSender getSender() {
        return sender;
    }

    /**
     * Sends a call with this id (null: a notification); a callback waits for the response.
     */
    public void invokeMethod(String method, Long id, Object params, PendingRequest.Callback callback) {
        if (id != null && callback != null) {
            pending.put(id, new PendingRequest(method, callback));
        }
        JsonRpcRequest request = new JsonRpcRequest();
        request.id = id;
        request.method = method;
        request.params = mapper.convert(params, JSONObject.class);
        sender.send(mapper.convert(request, JSONObject.class).toString());
    }

    public PendingRequest getPendingRequest(long id) {
        return pending.remove(id);
    }
}
