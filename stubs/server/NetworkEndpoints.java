// The network part's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App status/update (releases.json), the manager's app menu (app_menus.json), push token reports (kept, listed on GET),
 * POIs (pois.json: list by distance, geo, info), A/B strategies (abtest.json), user info (users.json; birthday kept)
 * and downloads (data/files/NAME). Answers in the app's envelope: {"code": 0, "data": …} or {"code": N, "msg"/"error": …}.
 */
final class NetworkEndpoints implements StubServer.Endpoints {
    private static final Gson GSON = new Gson();

    @Override
    public void register(StubServer server) {
        server.route("GET", "/appupdate/legacy/appstatus", NetworkEndpoints::appStatus);
        server.route("GET", "/api/auth/upm/get/cusMenus/dxapp", NetworkEndpoints::appMenu);
        server.route("POST", "/efficiency/dingxiang/reportpushtoken", NetworkEndpoints::reportPushToken);
        server.route("GET", "/efficiency/dingxiang/reportpushtoken", request -> ok(request.server().store().get("pushTokens")));
        server.route("GET", "/api/c/poi/list/v2", NetworkEndpoints::poiList);
        server.route("GET", "/api/c/location/latitude/{latitude}/longitude/{longitude}/geo", NetworkEndpoints::geo);
        server.route("GET", "/api/c/poi/{poiIds}/info/v4", NetworkEndpoints::poiInfo);
        server.route("GET", "/polaris/abtest/strategy", NetworkEndpoints::abTest);
        server.route("GET", "/user/v1/info", NetworkEndpoints::userInfo);
        server.route("POST", "/user/userexinfo/{token}", NetworkEndpoints::setBirthday);
        server.route("GET", "/files/{name}", request -> Reply.file("files/" + request.param("name"), "application/octet-stream"));
    }

    /**
     * The newest release of the app (of every app the file holds when the request names none) for its channel (or
     * "*"); an update when it is newer than the version asked about.
     */
    private static Reply appStatus(Request request) throws IOException {
        int version = Integer.parseInt(request.query("version"));
        JsonObject newest = null;
        for (JsonElement element : data("releases.json").getAsJsonArray()) {
            JsonObject release = element.getAsJsonObject();
            String channel = release.get("channel").getAsString();
            if ((request.query("name") == null || release.get("name").getAsString().equals(request.query("name")))
                    && (channel.equals("*") || channel.equals(request.query("channel")))
                    && (newest == null || release.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                newest = release;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("currentVersion", newest == null ? version : newest.get("versionCode").getAsInt());
        info.addProperty("isUpdated", newest != null && newest.get("versionCode").getAsInt() > version);
        if (info.get("isUpdated").getAsBoolean()) {
            String file = newest.get("file").getAsString();
            info.addProperty("appurl", request.server().url() + "files/" + file);
            info.addProperty("versionname", newest.get("versionName").getAsString());
            info.addProperty("changeLog", newest.get("changeLog").getAsString());
            info.addProperty("forceupdate", version < newest.get("minVersionCode").getAsInt() ? 1 : 0);
            info.addProperty("md5", md5(StubServer.dataBytes("files/" + file)));
        }
        JsonObject reply = new JsonObject();
        reply.add("versioninfo", info);
        return Reply.json(reply);
    }

    /** The apps the manager's menu grants to the token in the mall-passport-token header. */
    private static Reply appMenu(Request request) throws IOException {
        String token = request.header("mall-passport-token");
        JsonObject menus = data("app_menus.json").getAsJsonObject();
        if (token == null || !menus.has(token)) {
            return fail(5, "login expired");
        }
        return ok(menus.get(token));
    }

    @SuppressWarnings("unchecked")
    private static Reply reportPushToken(Request request) {
        JsonObject report = request.json().getAsJsonObject();
        if (!report.has("pushToken") || report.get("pushToken").getAsString().isEmpty()) {
            return fail(1, "pushToken missing");
        }
        report.addProperty("passportToken", request.header("mall-passport-token"));
        synchronized (request.server().store()) {
            List<Object> reports = (List<Object>) request.server().store().get("pushTokens");
            if (reports == null) {
                request.server().store().put("pushTokens", reports = new ArrayList<>());
            }
            reports.add(GSON.fromJson(report, Map.class));
        }
        return ok("ok");
    }

    /** Every POI, nearest first when a position is given. */
    private static Reply poiList(Request request) throws IOException {
        JsonObject data = new JsonObject();
        data.add("poiViews", nearest(request.query("latitude"), request.query("longitude")));
        return ok(data);
    }

    /** The city and address of the POI nearest to the position. */
    private static Reply geo(Request request) throws IOException {
        JsonArray pois = nearest(request.param("latitude"), request.param("longitude"));
        JsonObject nearest = pois.get(0).getAsJsonObject();
        JsonObject geo = new JsonObject();
        geo.add("cityId", nearest.get("cityId"));
        geo.add("cityName", nearest.get("cityName"));
        geo.add("address", nearest.get("address"));
        double latitude = Double.parseDouble(request.param("latitude"));
        double longitude = Double.parseDouble(request.param("longitude"));
        geo.addProperty("latitude", latitude);
        geo.addProperty("longitude", longitude);
        // in a service area: the nearest store delivers and lies within about 5 km
        geo.addProperty("inServiceArea", nearest.get("deliveryStatus").getAsBoolean()
                && Math.hypot(nearest.get("latitude").getAsDouble() - latitude,
                (nearest.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude))) < 0.045);
        return ok(geo);
    }

    /** The POIs of the comma-separated ids. */
    private static Reply poiInfo(Request request) throws IOException {
        List<String> ids = java.util.Arrays.asList(request.param("poiIds").split(","));
        JsonArray found = new JsonArray();
        for (JsonElement poi : data("pois.json").getAsJsonArray()) {
            if (ids.contains(poi.getAsJsonObject().get("poiId").getAsString())) {
                found.add(poi);
            }
        }
        return found.size() == 0 ? fail(404, "no such poi") : ok(found);
    }

    private static JsonArray nearest(String latitude, String longitude) throws IOException {
        List<JsonObject> pois = new ArrayList<>();
        for (JsonElement poi : data("pois.json").getAsJsonArray()) {
            pois.add(poi.getAsJsonObject());
        }
        if (latitude != null && longitude != null) {
            final double lat = Double.parseDouble(latitude);
            final double lng = Double.parseDouble(longitude);
            Collections.sort(pois, Comparator.comparingDouble(poi -> Math.hypot(poi.get("latitude").getAsDouble() - lat,
                    (poi.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat)))));
        }
        JsonArray result = new JsonArray();
        for (JsonObject poi : pois) {
            result.add(poi);
        }
        return result;
    }

    /** The strategy of the test for this identifier: its hash picks a bucket of 100, strategies take ratio buckets each. */
    private static Reply abTest(Request request) throws IOException {
        JsonObject tests = data("abtest.json").getAsJsonObject();
        String key = request.query("testKey");
        String identifier = request.query("identifier");
        if (key == null || identifier == null || !tests.has(key)) {
            return fail(1, "unknown test " + key);
        }
        int bucket = Math.floorMod((key + ":" + identifier).hashCode(), 100);
        int upTo = 0;
        for (JsonElement strategy : tests.getAsJsonArray(key)) {
            upTo += strategy.getAsJsonObject().get("ratio").getAsInt();
            if (bucket < upTo) {
                return ok(strategy);
            }
        }
        return fail(1, "no strategy for " + identifier);
    }

    /** The user of the token, with only the fields asked for (all when none are named). */
    private static Reply userInfo(Request request) throws IOException {
        JsonObject user = user(request.server(), request.query("token"));
        if (user == null) {
            return fail(401, "invalid token");
        }
        String fields = request.query("fields");
        if (fields == null || fields.isEmpty()) {
            return ok(user);
        }
        JsonObject picked = new JsonObject();
        for (String field : fields.split(",")) {
            if (user.has(field.trim())) {
                picked.add(field.trim(), user.get(field.trim()));
            }
        }
        return ok(picked);
    }

    private static Reply setBirthday(Request request) throws IOException {
        JsonObject user = user(request.server(), request.param("token"));
        String birthday = request.form("birthday");
        if (user == null || birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail(user == null ? 401 : 400, user == null ? "invalid token" : "bad birthday");
        }
        user.addProperty("birthday", birthday);
        return ok(user);
    }

    /** The users file is read once per server; changes (birthday) stay for its life. */
    static JsonObject user(StubServer server, String token) throws IOException {
        synchronized (server.store()) {
            JsonObject users = (JsonObject) server.store().get("users");
            if (users == null) {
                server.store().put("users", users = data("users.json").getAsJsonObject());
            }
            return token != null && users.has(token) ? users.getAsJsonObject(token) : null;
        }
    }

    private static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(StubServer.data(name));
    }

    static Reply ok(Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", 0);
        body.put("data", data);
        return Reply.json(GSON.toJson(body));
    }

    static Reply fail(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", message);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", message);
        body.add("error", error);
        return Reply.json(body);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
