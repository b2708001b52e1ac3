// One request the loopback backend stand-in received (see StubServer); not outside code of the app.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    private static final Pattern PREFIXED = Pattern.compile("^/(https?):/+([^/]+)(/.*)?$");

    private final StubServer server;
    private final String method;
    private final String host;
    private final String path;
    private final Map<String, List<String>> query;
    private final com.sun.net.httpserver.Headers headers;
    private final byte[] body;
    Map<String, String> params = Collections.emptyMap();

    Request(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        Matcher prefixed = PREFIXED.matcher(uri.getPath());
        host = prefixed.matches() ? prefixed.group(2) : null;
        path = prefixed.matches() ? (prefixed.group(3) == null ? "/" : prefixed.group(3)) : uri.getPath();
        query = parse(uri.getRawQuery());
        headers = exchange.getRequestHeaders();
        body = StubServer.readAll(exchange.getRequestBody());
    }

    public StubServer server() {
        return server;
    }

    public String method() {
        return method;
    }

    /** The host the app meant (from the mock-URL prefix), or null for a request made to the server directly. */
    public String host() {
        return host;
    }

    /** The path without the host prefix, e.g. "/api/c/poi/list/v2". */
    public String path() {
        return path;
    }

    /** A {name} segment of the route's path. */
    public String param(String name) {
        return params.get(name);
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    public List<String> queries(String name) {
        List<String> values = query.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    /** The first value of a header (any case), or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as it came, e.g. a gzipped upload. */
    public byte[] bytes() {
        return body.clone();
    }

    public String body() {
        return new String(body, Charset.forName("UTF-8"));
    }

    /** The body as JSON (JsonNull when empty); throws when it is not JSON. */
    public JsonElement json() {
        return JsonParser.parseString(body());
    }

    /** A field of an application/x-www-form-urlencoded body, or null. */
    public String form(String name) {
        List<String> values = parse(body()).get(name);
        return values == null ? null : values.get(0);
    }

    private static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return result;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!result.containsKey(name)) {
                result.put(name, new ArrayList<String>());
            }
            result.get(name).add(value);
        }
        return result;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
