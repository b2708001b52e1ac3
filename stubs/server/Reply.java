// An answer of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private static final Gson GSON = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    final int status;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.body = body;
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
    }

    /** 200 with the value as JSON (a String is sent as it is). */
    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Reply(status, "application/json; charset=UTF-8", text.getBytes(UTF_8));
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /** 200 with a data file (stubs/server/data/NAME), or 404 when there is none. */
    public static Reply file(String name, String contentType) {
        try {
            return new Reply(200, contentType, StubServer.dataBytes(name));
        } catch (IOException e) {
            return text(404, e.getMessage());
        }
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
