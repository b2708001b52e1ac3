package com.meituan.mmp.dev;

import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meituan.mmp.dev.proxy.IdeMessageRelay;
import com.meituan.mmp.dev.proxy.SocketMessageListener;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A debug launch outside production connects to the IDE's websocket (a loopback server here):
 * the IDE runs scripts in the service and inspects the mini-program's requests. A live-reloading
 * launch restarts when the update loop has a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class DevToolsTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private final MockWebServer ide = new MockWebServer();
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private volatile WebSocket socket;

    @After
    public void stop() throws Exception {
        ide.shutdown();
    }

    private JSONObject next(String method) throws Exception {
        for (JSONObject message; (message = received.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (method.equals(message.optString("method"))) {
                return message;
            }
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void theIdeRunsScriptsAndSeesTheRequests() throws Exception {
        ide.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    received.add(new JSONObject(text));
                } catch (Exception e) {
                    throw new AssertionError(text, e);
                }
            }
        }));
        host.prodEnv = false;
        host.launch(new Intent().putExtra("debugProxyServer", ide.url("/debug").toString().replace("http", "ws")));
        AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        RecordedRequest connect = ide.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("Android", connect.getHeader("os"));
        assertEquals("true", connect.getHeader("supportdebug"));
        MmpTestHost.waitFor("connected", () -> socket != null);

        socket.send("{\"id\":5,\"method\":\"MMP.executeJavaScript\",\"params\":{\"expression\":\"console.log(42)\"}}");
        JSONObject result = next("MMP.messageResultCallback");
        assertEquals(5, result.getInt("id"));
        assertFalse(scripts(engine, "console.log(42)").isEmpty());

        socket.send(new JSONObject().put("method", "MMP.sendMessageToClient").put("params", new JSONObject()
                .put("domain", "Network").put("message", "{\"id\":1,\"method\":\"Network.enable\",\"params\":{}}")).toString());
        assertTrue(next("MMP.sendMessageToIDE").getJSONObject("params").getString("message").contains("\"id\":1"));
        host.server.route("GET", "/ping", request -> server.Reply.text(200, "pong"));
        call(engine, "request", "{\"url\":\"https://shop.example/ping\"}");
        String sent;
        do {
            sent = next("MMP.sendMessageToIDE").getJSONObject("params").getString("message");
        } while (!sent.contains("Network.requestWillBeSent"));
        assertEquals("https://shop.example/ping", new JSONObject(sent).getJSONObject("params").getString("documentURL"));
    }

    @Test
    public void liveReloadRestartsTheAppWhenTheLoopHasANewerVersion() {
        ActivityController<HeraActivity> older = host.launch(new Intent().putExtra("reload", true).putExtra("targetVersion", "1.0.0"));
        MmpTestHost.waitFor("reload", () -> older.get().isFinishing());
        assertEquals("1.0.0", host.server.last("/mmp/app/loop").json().getAsJsonObject().get("version").getAsString());
        Intent again = shadowOf(host.app).getNextStartedActivity();
        assertEquals(HeraActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("reload", false));
    }

    @Test
    public void closingARelayDetachesItsTarget() throws Exception {
        ide.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                socket = webSocket;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
        List<String> detached = new ArrayList<>();
        SocketMessageListener listener = new SocketMessageListener() {
            @Override
            public void sendMessage(String msg) {
            }

            @Override
            public void detachTarget(String targetId) {
                detached.add(targetId);
            }
        };
        IdeMessageRelay relay = new IdeMessageRelay(listener), opening = new IdeMessageRelay(listener);
        relay.setTargetId("1");
        opening.setTargetId("2");
        // queued, then flushed once the socket is open
        relay.sendToPage("{}");
        URI page = URI.create(ide.url("/page").toString().replace("http", "ws"));
        relay.connect(page);
        MmpTestHost.waitFor("open", () -> socket != null);
        relay.close();
        // nothing answers this one, so it is still connecting when closed
        opening.connect(page);
        opening.close();
        assertEquals("[1, 2]", detached.toString());
    }
}
