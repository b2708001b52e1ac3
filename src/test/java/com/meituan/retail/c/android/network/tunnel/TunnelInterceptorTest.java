package com.meituan.retail.c.android.network.tunnel;

import static org.junit.Assert.assertEquals;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.i;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Reply;
import server.StubServer;

/** The tunnel's NV service (as TunnelCallFactory builds it) maps the body's code to the status it reports. */
@RunWith(RobolectricTestRunner.class)
public class TunnelInterceptorTest {
    private StubServer server;
    private i tunnel;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.route("GET", "/t/{kind}", request -> {
            switch (request.param("kind")) {
                case "ok": return Reply.json("{\"code\":0,\"data\":{\"id\":1}}");
                case "list": return Reply.json("{\"code\":0,\"data\":[]}");
                case "expired": return Reply.json("{\"code\":5,\"error\":{\"msg\":\"login\"}}");
                case "empty": return Reply.bytes(200, "application/json", new byte[0]);
                case "html": return Reply.text(200, "<html>");
                case "gzip": return Reply.bytes(200, "application/json", new byte[]{1, 2, 3}).header("Content-Encoding", "gzip");
                default: return Reply.text(503, "busy");
            }
        });
        tunnel = new NVDefaultNetworkService.a(RuntimeEnvironment.getApplication()).a(new TunnelInterceptor()).a();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int status(String kind) {
        Request request = new Request.Builder().url(server.url() + "t/" + kind).build();
        Response response = tunnel.exec(request).toBlocking().single();
        return response.statusCode();
    }

    @Test
    public void mapsTheBodyCodeToTheStatus() {
        assertEquals(0, status("ok"));
        assertEquals("application/json; charset=UTF-8", server.last("/t/ok").header("Content-Type"));
        assertEquals(2005, status("expired"));
        assertEquals(9999, status("list"));
    }

    @Test
    public void marksEmptyBadAndUnreadableBodies() {
        assertEquals(9000, status("empty"));
        assertEquals(9001, status("html"));
        assertEquals(8999, status("gzip"));
    }

    @Test
    public void leavesHttpErrorsAndFailuresAlone() {
        assertEquals(503, status("busy"));
        server.stop();
        Response failed = tunnel.exec(new Request.Builder().url(server.url() + "t/ok").build()).toBlocking().single();
        assertEquals(false, failed.isSuccess());
    }
}
