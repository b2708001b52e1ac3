// The loopback backend stand-in (the app's servers can't be had): a small HTTP server (JDK com.sun.net.httpserver) on a
// free port of 127.0.0.1, started by tests and by the launcher. Not outside code of the app. See README.md beside it.
package server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Okio;

/**
 * Answers the endpoints the app calls, from the request and from data files beside it (stubs/server/data, read with
 * {@link #data}). Each part adds its endpoints in its own {@link Endpoints} class in this package, listed once in
 * {@link #ENDPOINTS}; tests may add their own routes with {@link #route}. A request that came through the app's
 * mock-URL setting ({@link Backend}) has the path "/https://host/path"; it is matched on "/path", and
 * {@link Request#host()} tells the host it was meant for.
 *
 * <pre>
 * StubServer server = StubServer.start();
 * server.point(context);             // the app's hosts now reach this server
 * ...
 * server.stop();
 * </pre>
 */
public final class StubServer {
    /** The endpoint groups, one per part; each registers its routes. Add yours here, one line. */
    private static final Endpoints[] ENDPOINTS = {
            new NetworkEndpoints(),
            new MrnEndpoints(),
            new LocateEndpoints(),
            new PassportEndpoints(),
            new AnalyticsEndpoints(),
            new MapEndpoints(),
            new MapSdkEndpoints(),
            new MmpEndpoints(),
            new WebEndpoints(),
            new PayEndpoints(),
            new PushEndpoints(),
            new VerifyEndpoints(),
            new MercuryEndpoints(),
            new RnModulesEndpoints(),
    };

    /** A part's endpoints. */
    public interface Endpoints {
        void register(StubServer server);
    }

    /** Answers one request. Throwing gives a 500 with the message. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();
    /** Data the endpoints keep between requests (reports the app sent, for example), by name. */
    private final Map<String, Object> store = Collections.synchronizedMap(new HashMap<String, Object>());

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on a free loopback port with every part's endpoints. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        for (Endpoints endpoints : ENDPOINTS) {
            endpoints.register(server);
        }
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The base URL, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Points the app's hosts at this server (see {@link Backend}). */
    public void point(Context context) {
        Backend.point(context, url());
    }

    /**
     * Adds a route. method: "GET", "POST", … or null for any; path: "/api/c/poi/{poiId}/info/v4", where a {name}
     * segment matches one path segment (read it with {@link Request#param}). Routes added later win.
     */
    public void route(String method, String path, Handler handler) {
        routes.add(0, new Route(method, path, handler));
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        return new ArrayList<>(received);
    }

    /** The last request received for this path (without host prefix), or null. */
    public Request last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path().equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    public Map<String, Object> store() {
        return store;
    }

    /** The text of a data file, stubs/server/data/NAME. */
    public static String data(String name) throws IOException {
        return new String(dataBytes(name), Charset.forName("UTF-8"));
    }

    public static byte[] dataBytes(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/data/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(this, exchange);
            received.add(request);
            reply = Reply.text(404, "no endpoint for " + request.method() + " " + request.path());
            for (Route route : routes) {
                Map<String, String> params = route.match(request);
                if (params != null) {
                    request.params = params;
                    reply = route.handler.handle(request);
                    break;
                }
            }
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = path.replaceAll("^/+", "").split("/");
            this.handler = handler;
        }

        Map<String, String> match(Request request) {
            if (method != null && !method.equalsIgnoreCase(request.method())) {
                return null;
            }
            String[] parts = request.path().replaceAll("^/+", "").split("/");
            if (parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
