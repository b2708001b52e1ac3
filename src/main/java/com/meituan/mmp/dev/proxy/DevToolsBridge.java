/*
 * Connects WebView DevTools in this process to an IDE WebSocket. It opens the abstract local
 * socket named after this process id and, every second, asks it over HTTP for the /json page list.
 * For each page whose title starts with appId, it opens an IdeMessageRelay to the page's
 * webSocketDebuggerUrl. Relays send page messages back through sendMessage to the WebSocket given
 * to setWebSocket. A relay whose page socket closes calls detachTarget, and that id is then
 * skipped until close(). Ticks run on the static handler through run(), which reschedules only
 * while polling is true.
 */
package com.meituan.mmp.dev.proxy;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevToolsBridge implements SocketMessageListener, Closeable, Runnable {
    /**
     * Bound to the looper of the thread that initialises the class; every polling tick runs there.
     */
    protected final static Handler handler = new Handler(Looper.myLooper());
    /**
     * Case-insensitive and captures the digits, so "content-length: 512" yields 512.
     */
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)content-length:\\s*(\\d+)");
    /**
     * Relays keyed by target id; detachedTargets holds ids whose page socket closed.
     */
    private final ConcurrentHashMap<String, IdeMessageRelay> targets = new ConcurrentHashMap<>();
    private final HashSet<String> detachedTargets = new HashSet<>();
    private final String appId;
    private String serviceId;
    private boolean polling = false;
    private LocalSocket socket;
    private WebSocket webSocket;

    public DevToolsBridge(String appId) {
        // connectSocket does not use appId, so it can run before appId is assigned.
        connectSocket();
        this.appId = appId;
    }

    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public synchronized boolean isDetached(String targetId) {
        return detachedTargets.contains(targetId);
    }

    @NonNull
    public synchronized IdeMessageRelay getTarget(String targetId) {
        // Relays are created on first request and reused afterwards, one per target id.
        IdeMessageRelay target = targets.get(targetId);
        if (target == null) {
            target = new IdeMessageRelay(this);
            target.setTargetId(targetId);
            targets.put(targetId, target);
        }
        return target;
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    // Connects to the WebView DevTools socket of this process
    private void connectSocket() {
        // One socket per bridge. Later calls do nothing once it is connected; a failed attempt is
        // retried on the next poll.
        if (socket != null) return;
        // The DevTools socket name carries this process id, so only this process's WebViews are
        // reached.
        LocalSocketAddress socketAddress = new LocalSocketAddress("webview_devtools_remote_" + android.os.Process.myPid(), LocalSocketAddress.Namespace.ABSTRACT);
        socket = new LocalSocket();
        try {
            socket.connect(socketAddress);
        } catch (IOException e) {
            e.printStackTrace();
            closeSocket();
        }
    }

    private void closeSocket() {
        LocalSocket oldSocket = socket;
        socket = null;
        if (oldSocket != null) {
            try {
                oldSocket.close();
            } catch (IOException e) {
                TraceLog.logException(e);
            }
        }
    }

    @Override
    public void run() {
        // Each tick polls and reschedules only while polling is true, so setPolling(false) ends
        // the loop at the next tick.
        if (polling) startPolling();
    }

    public void startPolling() {
        // Polls at once, then schedules run() one second later.
        pollTargets();
        handler.postDelayed(this, 1000);
    }

    // Lists the debuggable pages and opens a relay for each new target of this app
    private void pollTargets() {
        connectSocket();
        LocalSocket socket = this.socket;
        if (socket == null) return;
        try {
            // Sends a plain HTTP GET /json over the local socket, and the reply lists the
            // debuggable pages.
            socket.getOutputStream().write("GET /json HTTP/1.1\r\nHost: localhost:9223\r\n\r\n".getBytes("UTF-8"));
            socket.getOutputStream().flush();
            // Reads the headers up to the blank line, then the body by its Content-Length, so the
            // whole reply is taken even when it comes in several chunks. No body ends this tick
            // quietly.
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time until the header block ends with a blank line or the stream
            // ends.
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) != -1; ) {
                head.append((char) b);
            }
            Matcher length = CONTENT_LENGTH.matcher(head);
            byte[] responseBytes = StreamUtils.readBytes(in, length.find() ? Integer.parseInt(length.group(1)) : 0);
            if (responseBytes.length == 0) return;
            // Decoded with the platform default charset.
            String response = new String(responseBytes);
            try {
                // The JSON starts at the first "[" of the body.
                int jsonStart = response.indexOf("[");
                if (jsonStart == -1) return;
                JSONArray array = new JSONArray(response.substring(jsonStart));
                JSONObject obj;
                for (int i = 0; i < array.length(); i++) {
                    obj = array.optJSONObject(i);
                    String title = obj.optString("title");
                    if (title.startsWith(appId)) {
                        // Drops everything up to the first "@": title "app1@page7@Home" becomes
                        // "page7@Home", which gives targetId "page7" and pageTitle "Home".
                        title = title.substring(title.indexOf("@") + 1);
                        String targetId;
                        String pageTitle;
                        if ("mmp-service".equals(title)) {
                            // The service page uses the id given to setServiceId, so that must be
                            // called before polling finds the service.
                            targetId = serviceId;
                            pageTitle = "mmp-service";
                        } else {
                            int atIdx = title.indexOf("@");
                            // Titles without a second "@" are not pages of this app and are
                            // skipped.
                            if (atIdx == -1) continue;
                            targetId = title.substring(0, atIdx);
                            pageTitle = title.substring(atIdx + 1);
                        }

                        if (!detachedTargets.contains(targetId)) {
                            String wsUrl = obj.optString("webSocketDebuggerUrl");
                            // isConnected stays true after connect, so each target is connected
                            // once, until it is detached or the bridge is closed.
                            if (!getTarget(targetId).isConnected()) {
                                IdeMessageRelay target = getTarget(targetId);
                                target.connect(URI.create(wsUrl));
                                target.setPageTitle(pageTitle);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                TraceLog.logException(e);
            }
        } catch (IOException e) {
            TraceLog.logException(e);
        }
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public void close() {
        // Removes the pending tick before closing relays, so no poll can reopen them; clearing
        // detachedTargets lets a later poll attach those ids again.
        handler.removeCallbacks(this);
        polling = false;
        for (IdeMessageRelay relay : targets.values()) {
            relay.close();
        }
        targets.clear();
        detachedTargets.clear();
        closeSocket();
    }

    @Override
    public void sendMessage(String msg) {
        // setWebSocket must have been called before any relay forwards a message.
        this.webSocket.send(msg);
    }

    @Override
    public void detachTarget(String targetId) {
        // The id is blocked from reconnecting and its relay is dropped from the map, but the relay
        // itself is not closed here.
        detachedTargets.add(targetId);
        targets.remove(targetId);
    }
}
