// The verification part's endpoints of the loopback backend stand-in (see StubServer): the verify server, which
// can't be had. Not outside code of the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.UUID;

/**
 * The verify server over data/yoda_requests.json: each verification request (its request code) says how the user
 * is verified (face or voice), and holds the enrolled face frame or voice recording it compares with. A submitted
 * sample passes only when it is the enrolled one (no canned pass); a wrong one is 121000 until the allowed tries are
 * used up, then 121020, which ends it. An unknown request code is 121046. A pass gives a fresh response code, kept
 * for the business server. Answers are {"status": 1, "data": …} or {"status": 0, "error": {code, message}}.
 */
final class VerifyEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("POST", "/yoda/v1/info", VerifyEndpoints::info);
        server.route("POST", "/yoda/v1/voice/prompt", VerifyEndpoints::prompt);
        server.route("POST", "/yoda/v1/verify/face", request -> verify(request, "face", "face"));
        server.route("POST", "/yoda/v1/verify/voice", request -> verify(request, "voice", "voice"));
    }

    private static Reply info(Request request) throws IOException {
        JsonObject verification = find(request);
        if (verification == null) {
            return error(121046, "This verification has expired");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"type", "action", "tips", "otherTypes"}) {
            if (verification.has(key)) {
                data.add(key, verification.get(key));
            }
        }
        return data(data);
    }

    private static Reply prompt(Request request) throws IOException {
        JsonObject verification = find(request);
        if (verification == null || !verification.has("prompt")) {
            return error(121046, "This verification has expired");
        }
        JsonObject prompt = new JsonObject();
        prompt.add("voicetext", verification.get("prompt"));
        JsonObject data = new JsonObject();
        data.add("prompt", prompt);
        return data(data);
    }

    private static Reply verify(Request request, String type, String field) throws IOException {
        JsonObject verification = find(request);
        if (verification == null || !type.equals(verification.get("type").getAsString())) {
            return error(121046, "This verification has expired");
        }
        String failsKey = "yoda/fails/" + request.form("request_code");
        int fails = request.server().store().containsKey(failsKey) ? (Integer) request.server().store().get(failsKey) : 0;
        int tries = verification.get("tries").getAsInt();
        if (fails < tries && verification.get(field).getAsString().equals(request.form(field))) {
            request.server().store().remove(failsKey);
            String responseCode = UUID.randomUUID().toString();
            request.server().store().put("yoda/response/" + responseCode, request.form("request_code"));
            JsonObject data = new JsonObject();
            data.addProperty("response_code", responseCode);
            return data(data);
        }
        request.server().store().put(failsKey, ++fails);
        return fails >= tries ? error(121020, "Too many tries, please try again later")
                : error(121000, ("face".equals(type) ? "Face" : "Voice") + " not recognised, " + (tries - fails) + " tries left");
    }

    private static JsonObject find(Request request) throws IOException {
        JsonArray requests = JsonParser.parseString(StubServer.data("yoda_requests.json")).getAsJsonObject()
                .getAsJsonArray("requests");
        for (JsonElement element : requests) {
            if (element.getAsJsonObject().get("requestCode").getAsString().equals(request.form("request_code"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply data(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("data", data);
        return Reply.json(body.toString());
    }

    private static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("error", error);
        return Reply.json(body.toString());
    }
}
