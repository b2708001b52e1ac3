/*
 * Relays DevTools protocol messages between one WebView page's debugger WebSocket and a
 * SocketMessageListener. sendToPage writes to the page when the socket is open and otherwise
 * queues, and onOpen flushes the queue. Messages from the page are wrapped in an
 * MMP.sendMessageToIDE envelope carrying targetId and passed to listener.sendMessage. A close from
 * the page asks the listener to detach this target.
 */
package com.meituan.mmp.dev.proxy;

import com.meituan.mmp.dev.java_websocket.client.WebSocketClient;
import com.meituan.mmp.dev.java_websocket.handshake.ServerHandshake;
import com.meituan.mmp.lib.trace.TraceLog;

import java.io.Closeable;
import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeMessageRelay implements Closeable {
    SocketMessageListener listener;
    WebSocketClient webSocket;
    String targetId;
    String pageTitle;
    /**
     * Thread-safe queue, since sendToPage and the socket's onOpen callback may run on different
     * threads.
     */
    LinkedBlockingQueue<String> pendingMessages = new LinkedBlockingQueue<>();

    public IdeMessageRelay(SocketMessageListener listener) {
        this.listener = listener;
    }

    public void connect(URI uri) {
        this.webSocket =
                new WebSocketClient(uri) {
                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        // Flush messages queued before the socket was open
                        if (!pendingMessages.isEmpty()) {
                            String msg;
                            while ((msg = pendingMessages.poll()) != null) {
                                IdeMessageRelay.this.webSocket.send(msg);
                            }
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        IdeMessageRelay.this.sendToIde(message);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        IdeMessageRelay.this.onSocketClosed(code, reason, remote);
                    }

                    @Override
                    public void onError(Exception ex) {
                        IdeMessageRelay.this.onSocketError(ex);
                    }
                };

        this.webSocket.setConnectTimeout(0);
        // Only the socket reference is set here; messages sent before the socket opens are queued.
        this.webSocket.connect();
    }

    /**
     * True as soon as connect() has run, even while the socket is still opening or after the page
     * has closed it, until close().
     */
    public boolean isConnected() {
        return this.webSocket != null;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    private boolean isSocketOpen() {
        return this.webSocket != null && this.webSocket.isOpen();
    }

    private void queueMessage(String msg) {
        this.pendingMessages.offer(msg);
    }

    public void sendToPage(String msg) {
        // Messages sent before connect, while connecting, or after the page has closed the socket
        // are all queued.
        if (!this.isConnected()) {
            this.queueMessage(msg);
        } else if (isSocketOpen()) {
            this.webSocket.send(msg);
        } else {
            this.queueMessage(msg);
        }
    }

    public void sendToIde(String msg) {
        JSONObject message = new JSONObject();

        try {
            // The result looks like {"method":"MMP.sendMessageToIDE","params":{"message":"<raw
            // page message>","targetId":"page7"}}.
            message.put("method", "MMP.sendMessageToIDE");
            JSONObject param = new JSONObject();
            param.put("message", msg);
            param.put("targetId", this.targetId);
            message.put("params", param);
            this.listener.sendMessage(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onSocketClosed(int code, String reason, boolean remote) {
        // Code, reason and remote are ignored; any close detaches the target.
        this.listener.detachTarget(this.targetId);
    }

    public void onSocketError(Exception ex) {
        TraceLog.logException(ex);
    }

    /**
     * The socket is closed and nulled whether it is open or still connecting, so no callback
     * follows. Queued messages are discarded.
     */
    @Override
    public void close() {
        if (this.webSocket != null) {
            try {
                this.webSocket.close();
            } catch (Exception ignored) {
            }
            this.webSocket = null;
        }
        this.listener = null;
        pendingMessages.clear();
    }
}
