// The start part's endpoints of the loopback backend stand-in (see StubServer): the mall server's push reports; not
// outside code of the app.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's push token (kept under "mallPushTokens" with the user token of header t) and the clicks on push
 * notifications (each entry of the callback's params kept under "pushClicks").
 */
final class PushEndpoints implements StubServer.Endpoints {
    private static final Gson GSON = new Gson();

    @Override
    public void register(StubServer server) {
        server.route("POST", "/api/c/activity/push/token", PushEndpoints::token);
        server.route("POST", "/api/c/activity/push/callback", PushEndpoints::click);
    }

    private static Reply token(Request request) {
        String userToken = request.header("t");
        String pushToken = request.query("pushToken");
        if (userToken == null || userToken.isEmpty() || pushToken == null || pushToken.isEmpty()) {
            return NetworkEndpoints.fail(1, "token missing");
        }
        Map<String, String> report = new HashMap<>();
        report.put("userToken", userToken);
        report.put("os", request.query("os"));
        report.put("pkg", request.query("pkg"));
        report.put("pushToken", pushToken);
        return NetworkEndpoints.ok("report-" + keep(request, "mallPushTokens", report));
    }

    private static Reply click(Request request) {
        JsonElement params = request.json().getAsJsonObject().get("params");
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            return NetworkEndpoints.fail(1, "params missing");
        }
        for (JsonElement click : params.getAsJsonArray()) {
            keep(request, "pushClicks", GSON.fromJson(click, Map.class));
        }
        return NetworkEndpoints.ok("ok");
    }

    /** Adds the entry to the stored list; its number in the list. */
    @SuppressWarnings("unchecked")
    private static int keep(Request request, String name, Object entry) {
        Map<String, Object> store = request.server().store();
        synchronized (store) {
            List<Object> list = (List<Object>) store.get(name);
            if (list == null) {
                store.put(name, list = new ArrayList<>());
            }
            list.add(entry);
            return list.size();
        }
    }
}
