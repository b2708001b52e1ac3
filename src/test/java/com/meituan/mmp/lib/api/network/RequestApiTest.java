package com.meituan.mmp.lib.api.network;

import static com.meituan.mmp.lib.MmpTestHost.answer;
import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.interfaces.EngineBridge;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Reply;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private AppEngine engine;

    @Before
    public void setUp() {
        host.launch(new Intent());
        engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
    }

    @Test
    public void requestReachesTheServerAndAnswersStatusDataAndHeaders() throws Exception {
        host.server.route("POST", "/echo", request -> Reply.json(201, request.json()).header("Set-Cookie", "k=v"));
        JSONObject answer = new JSONObject(call(engine, "request",
                "{\"url\":\"https://shop.example/echo\",\"method\":\"post\",\"data\":{\"a\":1},\"taskId\":3}"));
        assertEquals("request:ok", answer.getString("errMsg"));
        assertEquals(201, answer.getInt("statusCode"));
        assertEquals(1, answer.getJSONObject("data").getInt("a"));
        assertEquals("k=v", answer.getJSONArray("cookies").getString(0));
        assertEquals("application/json", host.server.last("/echo").header("Content-Type").replaceAll(";.*", ""));
        assertTrue(host.server.last("/echo").header("Referer").startsWith("https://service.example/grocery-clove/"));
        JSONObject headers = eventData(scripts(engine, "onRequestHeadersReceived").get(0));
        assertEquals(3, headers.getInt("taskId"));

        host.server.route("GET", "/query", request -> Reply.text(200, request.query("q")));
        answer = new JSONObject(call(engine, "request", "{\"url\":\"https://shop.example/query\",\"data\":{\"q\":\"x y\"},\"dataType\":\"text\"}"));
        assertEquals("x y", answer.getString("data"));
    }

    @Test
    public void badRequestsFailWithTheirCodes() throws Exception {
        assertEquals(1000, new JSONObject(call(engine, "request", "{\"url\":\"not a url\"}")).getInt("errCode"));
        assertEquals(1001, new JSONObject(call(engine, "request", "{\"url\":\"https://shop.example/a\",\"method\":\"\"}")).getInt("errCode"));
        assertEquals(-1, new JSONObject(call(engine, "abortRequest", "{\"taskId\":99}")).getInt("errCode"));
    }

    @Test
    public void abortRequestCancelsTheCallInFlight() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch arrived = new CountDownLatch(1);
        host.server.route("GET", "/slow", request -> {
            arrived.countDown();
            release.await(10, TimeUnit.SECONDS);
            return Reply.text(200, "late");
        });
        bridge(engine).invokeHandler("request", "{\"url\":\"https://shop.example/slow\",\"taskId\":7}", "slow");
        waitFor("request sent", () -> arrived.getCount() == 0);
        assertEquals("{\"taskId\":7,\"errMsg\":\"abortRequest:ok\"}", call(engine, "abortRequest", "{\"taskId\":7}"));
        JSONObject failed = new JSONObject(answer(engine, "slow"));
        release.countDown();
        assertEquals(-1, failed.getInt("errCode"));
    }

    @Test
    public void aRewrittenUploadGoesToTheNewSink() throws Exception {
        EngineBridge events = (EngineBridge) Proxy.newProxyInstance(EngineBridge.class.getClassLoader(),
                new Class[]{EngineBridge.class}, (proxy, method, args) -> null);
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(null, "abc"), new ProgressNotifier(events, "up", 1));
        body.writeTo(new Buffer());
        Buffer retry = new Buffer();
        body.writeTo(retry);
        assertEquals("abc", retry.readUtf8());
    }
}
