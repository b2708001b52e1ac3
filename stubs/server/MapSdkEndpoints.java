// The vendor-neutral map SDK's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The map SDK's config server: `GET config` answers the config of the request's platform (mapsdk_config.json: the map
 * type by uuid range), `GET outlineConfig` the newest outline of the regions (mapsdk_outline.json's version, and the
 * URL of that file under /files/) unless the request already holds that version. Answers are {status, msg, data}.
 */
final class MapSdkEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("GET", "/config", MapSdkEndpoints::config);
        server.route("GET", "/outlineConfig", MapSdkEndpoints::outlineConfig);
    }

    private static Reply answer(int status, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return Reply.json(answer);
    }

    private static Reply config(Request request) throws Exception {
        JsonObject configs = JsonParser.parseString(StubServer.data("mapsdk_config.json")).getAsJsonObject();
        String platform = request.query("platform");
        JsonElement config = platform == null ? null : configs.get(platform);
        return config == null ? answer(404, "no config for platform " + platform, null) : answer(200, "ok", config);
    }

    private static Reply outlineConfig(Request request) throws Exception {
        String newest = JsonParser.parseString(StubServer.data("files/mapsdk_outline.json")).getAsJsonObject().get("version").getAsString();
        if (newest.equals(request.query("version"))) {
            return answer(200, "up to date", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", newest);
        data.addProperty("url", "https://" + request.host() + "/files/mapsdk_outline.json");
        return answer(200, "ok", data);
    }
}
