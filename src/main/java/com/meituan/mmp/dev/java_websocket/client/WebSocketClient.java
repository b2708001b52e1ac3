package com.meituan.mmp.dev.java_websocket.client;

import com.meituan.mmp.dev.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket client on okhttp3: connect(), send(text), close(), isOpen(); setConnectTimeout(timeout)
 * sets the connect timeout in ms (0: none). Subclasses hear onOpen, onMessage(message),
 * onClose(code, reason, remote) when closed, onError.
 */
public abstract class WebSocketClient {
    private final URI uri;
    private int connectTimeout;
    private volatile WebSocket socket;
    private volatile boolean open;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen(ServerHandshake handshake);

    public abstract void onMessage(String message);

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception ex);

    public void setConnectTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
    }

    public void connect() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        socket = client.newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open = true;
                WebSocketClient.this.onOpen(new ServerHandshake(response.code()));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                WebSocketClient.this.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (open) {
                    open = false;
                    onClose(code, reason, true);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                open = false;
                onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    public void send(String text) {
        WebSocket current = socket;
        if (current != null) {
            current.send(text);
        }
    }

    public void close() {
        WebSocket current = socket;
        if (current != null) {
            // A close on a socket still connecting would wait for it to open, callbacks and all.
            if (open) {
                current.close(1000, null);
            } else {
                current.cancel();
            }
            open = false;
            onClose(1000, null, false);
        }
    }

    public boolean isOpen() {
        return open;
    }
}
