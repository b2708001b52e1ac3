/*
 * Keeps a WebSocket session between the running mini-program and the developer tools at debugUrl.
 * connect shows a status panel and opens the socket; on open, onConnected wires the DevToolsBridge
 * and a JSON-RPC endpoint serving the Network and DOMStorage domains, then buffered foreground and
 * route events are flushed. Incoming text goes through dispatchMessage: MMP commands run locally,
 * MMP.sendMessageToClient is answered by the domain dispatcher or forwarded to a bridged page, and
 * replies are matched to pending requests. The webSocket field acts as the connected flag: the
 * sends made here, isConnected and event buffering all test it.
 */
package com.meituan.mmp.dev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook;
import com.meituan.mmp.dev.inspector.MessageHandlingException;
import com.meituan.mmp.dev.inspector.MethodDispatcher;
import com.meituan.mmp.dev.inspector.MismatchedResponseException;
import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcEndpoint;
import com.meituan.mmp.dev.inspector.jsonrpc.JsonRpcException;
import com.meituan.mmp.dev.inspector.jsonrpc.PendingRequest;
import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcError;
import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcRequest;
import com.meituan.mmp.dev.inspector.jsonrpc.protocol.JsonRpcResponse;
import com.meituan.mmp.dev.inspector.network.InspectorConfig;
import com.meituan.mmp.dev.inspector.network.NetworkModule;
import com.meituan.mmp.dev.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.mmp.dev.inspector.protocol.module.Network;
import com.meituan.mmp.dev.inspector.storage.DOMStorage;
import com.meituan.mmp.dev.inspector.storage.StorageAdapter;
import com.meituan.mmp.dev.json.JsonMapper;
import com.meituan.mmp.dev.okhttp3.DevNetworkInspector;
import com.meituan.mmp.dev.proxy.DevToolsBridge;
import com.meituan.mmp.dev.ui.ConnectionStatusView;
import com.meituan.mmp.dev.websocket.WebSocketSender;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.trace.TraceLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class DevToolsConnection {
    private String appId;

    private String debugUrl;

    private Context context;

    private AppConfig appConfig;

    /**
     * Read from the host package in the constructor; stays null if the lookup fails.
     */
    private String appVersion;

    /**
     * Created by showDebugPanel at the start of connect, so it is set before any socket callback
     * uses it.
     */
    private ConnectionStatusView panel;

    private JsonMapper jsonMapper;

    /**
     * Built only in onConnected, so it exists only after the socket has opened once.
     */
    private MethodDispatcher domainDispatcher;

    private NetworkModule networkModule;

    private StorageAdapter storageAdapter;

    private DevToolsBridge proxy;

    /**
     * Non-null only between onOpen and a disconnect, onClosed or onFailure.
     */
    private WebSocket webSocket;

    /**
     * Replaced on each open and never cleared.
     */
    private JsonRpcEndpoint rpcEndpoint;

    private final AppEngine engine;

    public DevToolsConnection(Context context, String appId, String debugUrl, AppConfig appConfig, AppEngine engine) {
        this.appId = appId;
        this.debugUrl = debugUrl;
        this.context = context;
        this.appConfig = appConfig;
        this.engine = engine;
        jsonMapper = new JsonMapper();
        // Network records are stored under the application context keyed by appId, while
        // StorageAdapter gets the context as passed in.
        final Context appCtx = context.getApplicationContext();
        DevNetworkInspector.NamedStorage storage = new DevNetworkInspector.NamedStorage(appCtx, appId);
        networkModule = new NetworkModule(storage);
        storageAdapter = new StorageAdapter(context, appConfig);
        proxy = new DevToolsBridge(appId);
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
        }
    }

    private void onConnected(WebSocket webSocket) {
        // Set first so the sender below, and sendPendingParams, which onOpen runs after this, see
        // the connection as open.
        this.webSocket = webSocket;
        proxy.setWebSocket(webSocket);
        proxy.setPolling(true);
        proxy.startPolling();//强制开启polling
        rpcEndpoint = new JsonRpcEndpoint(jsonMapper, new WebSocketSender() {
            @Override
            public void send(String text) {
                // The socket is read from the field on every call rather than captured, so once it
                // is nulled, sends are dropped instead of going to a closed socket.
                if(DevToolsConnection.this.webSocket != null) {
                    TraceLog.debug("DevTools", "sendText: message=" + text);
                    DevToolsConnection.this.webSocket.send(text);
                }
            }

            @Override
            public boolean isConnected(){
                return DevToolsConnection.this.webSocket != null;
            }
        });
        // The dispatcher serves only these two domains, each attached to the new endpoint before
        // the list is handed over.
        ArrayList<ChromeDevtoolsDomain> domains = new ArrayList<>();
        domains.add(new Network(networkModule).attach(rpcEndpoint));
        domains.add(new DOMStorage(context, appConfig, storageAdapter).attach(rpcEndpoint));
        domainDispatcher = new MethodDispatcher(jsonMapper, domains);
        panel.showConnected();
    }

    public void connect() {
        showDebugPanel();
        TraceLog.debug("DevTools", "connect");
        // The handshake headers describe the OS, SDK version, device model and process id;
        // appVersion comes from the constructor and debugMode is EngineMode.nativePure.
        Request request = new Request.Builder()
                .url(debugUrl)
                .addHeader("os", "Android")
                .addHeader("mmpVersion", "1.13.0.0.198.74-independent")
                .addHeader("debugMode", EngineMode.nativePure)
                .addHeader("version", Build.VERSION.RELEASE)
                .addHeader("appversion", appVersion)
                .addHeader("model", Build.MODEL)
                .addHeader("supportdebug", "true")
                .addHeader("pid", String.valueOf(android.os.Process.myPid()))
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The traffic hook goes on the builder before build so it applies to the finished client.
        OkHttp3TrafficHook.install(builder);
        // Connect, read and write each time out after 1000 ms, and a ping is sent every 10 s on
        // the open socket.
        final OkHttpClient client = builder
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .readTimeout(1000, TimeUnit.MILLISECONDS)
                .writeTimeout(1000, TimeUnit.MILLISECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .build();
        WebSocketListener webSocketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // onConnected must run before sendPendingParams: the notify calls it makes test
                // webSocket and would buffer the events again if it were still null.
                onConnected(webSocket);
                TraceLog.debug("DevTools", "onOpen: response=" + response);
                sendPendingParams();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                TraceLog.debug("DevTools", "onMessage: message=" + text);
                try {
                    // Parse and protocol errors are only logged; the socket stays open and later
                    // messages are still handled.
                    dispatchMessage(rpcEndpoint, text);
                } catch (IOException e) {
                    TraceLog.debug("DevTools", "Unexpected I/O exception processing message: " + e);
                } catch (MessageHandlingException e) {
                    TraceLog.debug("DevTools", "Message could not be processed by implementation: " + e);
                } catch (JSONException e) {
                    TraceLog.debug("DevTools", "Unexpected JSON exception processing message" + e);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                TraceLog.debug("DevTools", "onMessage: message=" + bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                TraceLog.warn("DevTools", "onClosing: " + code + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                TraceLog.debug("DevTools", "onClosed: code=" + code + "reason: " + reason);
                // Closing is only logged above; state is reset here, once the close completes.
                onSocketClosed();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                TraceLog.warn("DevTools", "onFailure: " + t.getMessage());
                // A failed handshake or a broken connection nulls the socket and shows the failed
                // state, without going through onSocketClosed.
                DevToolsConnection.this.webSocket = null;
                if(panel != null){
                    panel.showConnectFailed();
                }
            }
        };
        // Opens asynchronously: connect returns at once and the listener drives every later state
        // change.
        client.newWebSocket(request, webSocketListener);
    }

    private ConnectionStatusView showDebugPanel() {
        // A new panel is made on every connect.
        panel = new ConnectionStatusView(context);
        panel.setFunctionButtonText("断开连接");
        panel.setFunctionButtonEnable(true);
        panel.setFunctionButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While connected the button asks for confirmation and then disconnects; otherwise
                // a toast says no tool is connected.
                if(isConnected()){
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("确认要与开发者工具断开连接么?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    disconnect();
                                    Toast.makeText(context, "成功断开与开发者工具的连接!", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }else{
                    Toast.makeText(context, "您还没有连接开发者工具呢!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The panel is attached only when the context is an Activity; otherwise it is created and
        // updated but not shown by this code.
        if (context instanceof Activity) {
            panel.attachToActivity((Activity) context);
        }
        panel.showConnecting();
        return panel;
    }

    public void disconnect() {
        if (webSocket != null) {
            // The disconnect event is sent while the socket is still set, because sendMessage
            // drops anything once it is null. Code 1000 is the normal WebSocket closure status.
            sendEventOnly("MMP.debuggerDisconnect");
            webSocket.close(1000, "exit");
            // Nulling at once makes isConnected false before the close handshake ends; onClosed
            // later runs onSocketClosed.
            webSocket = null;
        }
    }

    private void onSocketClosed() {
        // Any completed close, including one started by disconnect, ends here and switches the
        // panel to the failed state.
        webSocket = null;
        if(panel != null){
            panel.showConnectFailed();
        }
        // The bridge is kept with its service id; polling reconnects its socket on the next connect.
        proxy.close();
    }

    //在连接没建立的时候收到了框架的信息
    //先暂存，等连接建立了再发送
    JSONObject pendingForegroundParams;
    /**
     * Each slot keeps only the latest params: a second notify before the socket opens overwrites
     * the first.
     */
    JSONObject pendingRouteParams;
    private void sendPendingParams(){
        // Foreground is replayed before route, whatever order they arrived in, and each slot is
        // cleared once sent.
        if(pendingForegroundParams != null){
            notifyAppEnterForeground(pendingForegroundParams);
            pendingForegroundParams = null;
        }
        if(pendingRouteParams != null){
            notifyAppRoute(pendingRouteParams);
            pendingRouteParams = null;
        }
    }

    public void notifyAppServiceCreated(String appServiceId) {
        // The bridge gets the service id even while offline, but the event itself is not buffered:
        // sendEvent drops it if the socket is not open.
        proxy.setServiceId(appServiceId);
        JSONObject params = new JSONObject();
        try {
            params.put("appId", appId);
            params.put("appServiceId", appServiceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("MMP.debuggerAppServiceCreated", params);
    }

    public void notifyAppEnterForeground(JSONObject params) {
        if(webSocket == null) {
            pendingForegroundParams = params;
        } else {
            sendEvent("MMP.debuggerAppEnterForeground", params);
        }
    }

    public void notifyAppRoute(JSONObject params) {
        if(webSocket == null) {
            pendingRouteParams = params;
        } else {
            sendEvent("MMP.debuggerAppRoute", params);
        }
    }

    /**
     * Unlike foreground and route events, page-start events are not buffered and are lost while
     * disconnected.
     */
    public void notifyPageStart(JSONObject params) {
        sendEvent("MMP.debuggerPageStart", params);
    }

    /**
     * Params go through the mapper and into a JsonRpcRequest carrying id, callbackID, appId and
     * this connection's hashCode; with no socket the message is silently dropped.
     */
    public void sendMessage(String method, JSONObject params, long id, int callbackID) {
        if (webSocket != null) {
            JSONObject json =  jsonMapper.convert(params, JSONObject.class);
                JsonRpcRequest callMessage =
                    new JsonRpcRequest(id, method, json, callbackID, appId, hashCode());
            String jsonMessage = jsonMapper.convert(callMessage, JSONObject.class).toString();
            webSocket.send(jsonMessage);
            TraceLog.debug("DevTools", ": message=" + jsonMessage);
        }
    }

    public void sendEvent(String method, JSONObject params) {
        // Events use id 0 and callbackID 0.
        sendMessage(method, params, 0, 0);
    }

    public void sendEventOnly(String method) {
        // Sends the method with null params.
        sendMessage(method, null, 0, 0);
    }

    private void dispatchMessage(JsonRpcEndpoint endpoint, String json) throws IOException, MessageHandlingException, JSONException {
        // An object with a method is a call, one with a result and no method is a response, and
        // anything else is rejected; for example {"id":3,"error":{}} has neither and throws
        // MessageHandlingException.
        JSONObject callObject = new JSONObject(json);
        if (callObject.has("method")) {
            // Calls not handled locally are offered to routeMessageToClient.
            boolean needToRoute = !handleMethodCall(endpoint, callObject);
            if (needToRoute) {
                routeMessageToClient(endpoint, callObject);
            }
        } else if (callObject.has("result")) {
            handleResponse(endpoint, callObject);
        } else {
            throw new MessageHandlingException("Improper JSON-RPC message: " + json);
        }

    }


    //方法调用，返回值：true = 处理完成， false：需要转发到android端处理
    private boolean handleMethodCall(final JsonRpcEndpoint endpoint, JSONObject messageObject) {
        final JsonRpcRequest request =
                jsonMapper.convert(messageObject, JsonRpcRequest.class);
        switch (request.method) {
            case "MMP.stopRemoteDebug":
                if(context instanceof Activity) {
                    ((Activity) context).finish();
                    return true;
                }
                // outside an Activity this is handled like MMP.executeJavaScript
            case "MMP.executeJavaScript":
                // With no engine or loader, or an empty expression, the call counts as handled and
                // gets no reply.
                if(engine == null || engine.getPackageLoader() == null){
                    return true;
                }
                String expression = request.params.optString("expression");
                if(TextUtils.isEmpty(expression)){
                    return true;
                }
                // The value is returned as MMP.messageResultCallback under the request's id so the
                // tool can pair it with its call; targetId keeps its default.
                engine.getPackageLoader().evaluateJavascript(expression, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        sendResult((String) value);
                    }
                    public void sendResult(String result) {
                        EngineMode.MessageResult callMessage = new EngineMode.MessageResult();
                        callMessage.result = result;
                        endpoint.invokeMethod("MMP.messageResultCallback", request.id, callMessage, null);
                    }
                });
                return true;
            default:
                // Any other method returns false so dispatchMessage routes it.
                return false;
        }
    }

    private void routeMessageToClient(JsonRpcEndpoint endpoint, JSONObject callObject) throws MessageHandlingException {
        String method = callObject.optString("method");
        String routerDomain = null;
        JSONObject messagePayload = callObject.optJSONObject("params");
        // A call without a params object is ignored.
        if (messagePayload == null) {
            return;
        }
        routerDomain = messagePayload.optString("domain");
        // Only MMP.sendMessageToClient is routed; any other method falls out of the switch and is
        // dropped.
        switch (method) {
            case "MMP.sendMessageToClient":
                // Network and DOMStorage messages are answered here by the domain dispatcher;
                // every other domain goes to a bridged page.
                if ("Network".equals(routerDomain) || "DOMStorage".equals(routerDomain)) {
                    JSONObject messageObject = callObject;
                    try {
                        // The real request is JSON text in params.message; if it does not parse,
                        // the outer call object itself is dispatched.
                        messageObject = new JSONObject(messagePayload.optString("message"));
                    } catch (JSONException e) {
                    }
                    JsonRpcRequest request = jsonMapper.convert(messageObject, JsonRpcRequest.class);
                    JSONObject result = null;
                    JSONObject errorJSONObject = null;
                    try {
                        // A JsonRpcException turns into the reply's error member with a null
                        // result.
                        result = domainDispatcher.dispatch(endpoint, request.method, request.params);
                    } catch (JsonRpcException e) {
                        logRpcError(e);
                        errorJSONObject = jsonMapper.convert(e.getError(), JSONObject.class);
                        result = null;
                    }

                    // Requests without an id are notifications and get no reply.
                    if (request.id != null) {
                        JsonRpcResponse rpcResult = new JsonRpcResponse();

                        rpcResult.id = request.id;
                        rpcResult.result = result;
                        rpcResult.error = errorJSONObject;
                        JSONObject rpcResultJSONObject = jsonMapper.convert(rpcResult, JSONObject.class);
                        String messageString = null;
                        try {
                            messageString = rpcResultJSONObject.toString();
                        } catch (OutOfMemoryError e) {
                            //数据超大，内存溢出
                            rpcResult.result = null;
                            rpcResult.error = jsonMapper.convert(e.getMessage(), JSONObject.class);
                            rpcResultJSONObject = jsonMapper.convert(rpcResult, JSONObject.class);
                            messageString = rpcResultJSONObject.toString();
                        }
                        // The reply is wrapped as a call, e.g.
                        // {"method":"MMP.sendMessageToIDE","params":{"message":"{\"id\":7,...}","targetId":""}},
                        // carrying the response as a string.
                        JSONObject paramsObject = new JSONObject();
                        JSONObject methodObject = new JSONObject();
                        try {
                            methodObject.put("method", "MMP.sendMessageToIDE");
                            methodObject.put("params", paramsObject);
                            paramsObject.put("message", messageString);
                            paramsObject.put("targetId", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Goes through the endpoint's sender, which drops it if the socket has
                        // been nulled meanwhile.
                        endpoint.getSender().send(methodObject.toString());
                    }
                    return;
                }
                String targetId = messagePayload.optString("targetId");
                String message = messagePayload.optString("message");
                // Messages for a detached target are dropped; otherwise the raw message string is
                // handed to that page unchanged.
                if (proxy.isDetached(targetId)) {
                    return;
                }
                proxy.getTarget(targetId).sendToPage(message);
        }
    }

    private static void logRpcError(JsonRpcException e) {
        JsonRpcError error = e.getError();

        // Unimplemented methods are logged at debug level; any other error code is logged as an
        // error together with the exception.
        switch (error.code) {
            case METHOD_NOT_FOUND:
                TraceLog.debug("DevTools", "Method not implemented: " + error.message);
                break;

            default:
                TraceLog.error("DevToolsError processing remote message", e);
                break;
        }
    }

    private void handleResponse(JsonRpcEndpoint endpoint, JSONObject responseObject) throws MismatchedResponseException {
        final JsonRpcResponse response =
                jsonMapper.convert(responseObject, JsonRpcResponse.class);
        // The response id must match a request pending on the endpoint; an unknown id raises
        // MismatchedResponseException, and a pending request without a callback gets no further
        // handling here.
        PendingRequest receiver = endpoint.getPendingRequest(response.id);
        if (receiver == null) {
            throw new MismatchedResponseException(response.id);
        } else {
            if (receiver.callback != null) {
                receiver.callback.onResponse(endpoint, response);
            }
        }
    }

    /**
     * Where the mini-program's requests are reported for inspection: this connection.
     */
    public InspectorConfig getInspectorConfig() {
        // Each call builds a new InspectorConfig over the same networkModule.
        return new InspectorConfig(networkModule);
    }

    public NetworkModule getNetworkModule() {
        return networkModule;
    }

    public StorageAdapter getStorage() {
        return storageAdapter;
    }

    public boolean isConnected() {
        // True only once onOpen has built the endpoint and while the socket field is still set;
        // after a close the old endpoint stays but reports false.
        if(rpcEndpoint != null){
            if(rpcEndpoint.getSender() != null){
                return rpcEndpoint.getSender().isConnected();
            }
        }
        return false;
    }
}
