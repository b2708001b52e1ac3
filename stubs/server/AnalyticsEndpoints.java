// The analytics part's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Statistics events (kept; counted and listed by nm and category), the quick-report config (quick_report.json, its
 * files under data/files), union ids (one id per install, union id per device, kept) and device-fingerprint ids
 * (kept per device until they expire), the test environments (test_envs.json) and their module mappings
 * (test_env_modules.json).
 */
final class AnalyticsEndpoints implements StubServer.Endpoints {
    static final long DFP_LIFETIME = 7L * 24 * 60 * 60 * 1000;

    @Override
    public void register(StubServer server) {
        server.route("POST", "/statistics/events", AnalyticsEndpoints::takeEvents);
        server.route("GET", "/statistics/events", AnalyticsEndpoints::listEvents);
        server.route("GET", "/delivery/api/configFile", AnalyticsEndpoints::quickReportConfig);
        server.route("POST", "/unionid/oneid", request -> oneId(request, null));
        server.route("PUT", "/unionid/oneid/{oneId}", request -> oneId(request, request.param("oneId")));
        server.route("POST", "/v3/sign", AnalyticsEndpoints::dfpSign);
        server.route("GET", "/switchtestenv/config", request -> Reply.json(StubServer.data("test_envs.json")));
        server.route("GET", "/switchtestenv/env", AnalyticsEndpoints::testEnvModules);
    }

    @SuppressWarnings("unchecked")
    private static <T> T kept(Request request, String name, T empty) {
        synchronized (request.server().store()) {
            Object value = request.server().store().get(name);
            if (value == null) {
                request.server().store().put(name, value = empty);
            }
            return (T) value;
        }
    }

    private static Reply takeEvents(Request request) {
        JsonArray batch = request.json().getAsJsonArray();
        List<JsonObject> events = kept(request, "statisticsEvents", new ArrayList<JsonObject>());
        synchronized (events) {
            for (JsonElement event : batch) {
                events.add(event.getAsJsonObject());
            }
        }
        return NetworkEndpoints.ok(batch.size());
    }

    /** The kept events with the nm and category asked for (any when not asked), and their count. */
    private static Reply listEvents(Request request) {
        List<JsonObject> events = kept(request, "statisticsEvents", new ArrayList<JsonObject>());
        JsonArray matching = new JsonArray();
        synchronized (events) {
            for (JsonObject event : events) {
                String nm = event.getAsJsonObject("evs").get("nm").getAsString();
                if ((request.query("nm") == null || request.query("nm").equals(nm)) && (request.query("category") == null
                        || request.query("category").equals(event.get("category").getAsString()))) {
                    matching.add(event);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", matching.size());
        data.add("events", matching);
        return NetworkEndpoints.ok(data);
    }

    /** The config file for the app (or for any app, "*"); success is false when there is none. */
    private static Reply quickReportConfig(Request request) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("success", false);
        for (JsonElement element : JsonParser.parseString(StubServer.data("quick_report.json")).getAsJsonArray()) {
            JsonObject config = element.getAsJsonObject();
            String app = config.get("appName").getAsString();
            if (app.equals("*") || app.equals(request.query("appName"))) {
                JsonObject data = new JsonObject();
                data.addProperty("configVersion", config.get("configVersion").getAsInt());
                data.addProperty("fileName", config.get("fileName").getAsString());
                data.addProperty("url", "https://" + request.host() + "/files/" + config.get("fileName").getAsString());
                body.addProperty("success", true);
                body.add("data", data);
                break;
            }
        }
        return Reply.json(body);
    }

    private static String deviceKey(JsonObject body) {
        for (String key : new String[]{"androidId", "localId"}) {
            if (body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().isEmpty()) {
                return body.get(key).getAsString();
            }
        }
        return null;
    }

    /** Registers an install (or refreshes a known one id): the same ids for the same install and device. */
    private static Reply oneId(Request request, String known) {
        JsonObject body = request.json().getAsJsonObject();
        String device = deviceKey(body);
        if (device == null) {
            return NetworkEndpoints.fail(400, "no device");
        }
        Map<String, String> unionIds = kept(request, "unionIds", new HashMap<String, String>());
        Map<String, String> oneIds = kept(request, "oneIds", new HashMap<String, String>());
        String install = body.get("packageName").getAsString() + "/" + body.get("localId").getAsString();
        synchronized (oneIds) {
            if (known != null && !known.equals(oneIds.get(install))) {
                return NetworkEndpoints.fail(404, "unknown one id");
            }
            if (!oneIds.containsKey(install)) {
                oneIds.put(install, UUID.randomUUID().toString());
            }
            if (!unionIds.containsKey(device)) {
                unionIds.put(device, UUID.randomUUID().toString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("oneId", oneIds.get(install));
            data.addProperty("unionId", unionIds.get(device));
            return NetworkEndpoints.ok(data);
        }
    }

    /** The device's fingerprint id, made on its first request and kept until it expires. */
    private static Reply dfpSign(Request request) {
        String device = deviceKey(request.json().getAsJsonObject());
        if (device == null) {
            return NetworkEndpoints.fail(400, "no device");
        }
        Map<String, JsonObject> ids = kept(request, "dfpIds", new HashMap<String, JsonObject>());
        synchronized (ids) {
            JsonObject id = ids.get(device);
            if (id == null || id.get("expireTime").getAsLong() < System.currentTimeMillis()) {
                id = new JsonObject();
                id.addProperty("dfp", "dfp-" + UUID.randomUUID());
                id.addProperty("expireTime", System.currentTimeMillis() + DFP_LIFETIME);
                ids.put(device, id);
            }
            return NetworkEndpoints.ok(id);
        }
    }

    /** The module mappings of one test environment: {"data": [...]}, 404 for an unknown one. */
    private static Reply testEnvModules(Request request) throws IOException {
        JsonElement modules = JsonParser.parseString(StubServer.data("test_env_modules.json")).getAsJsonObject()
                .get(request.query("envId"));
        if (modules == null) {
            return NetworkEndpoints.fail(404, "no environment " + request.query("envId"));
        }
        JsonObject body = new JsonObject();
        body.add("data", modules);
        return Reply.json(body);
    }
}
