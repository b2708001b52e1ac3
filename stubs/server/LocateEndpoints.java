// The location part's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * The locate SDK's servers: the geolocation server (a position from the access points and towers of the request,
 * against the known ones of locate.json), and the track, log and crash upload servers, which keep what they are sent
 * (store keys "locateTracks", "locateLogs", "locateCrashes").
 */
final class LocateEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("POST", "/locate/v2/sdk/gears", LocateEndpoints::gears);
        server.route("POST", "/locate/v2/sdk/track", request -> keep(request, "locateTracks", request.json()));
        server.route("POST", "/locate/v2/sdk/log", request -> keep(request, "locateLogs", request.json()));
        server.route("POST", "/locate/v2/sdk/error", request -> keep(request, "locateCrashes", JsonParser.parseString(gunzip(request.bytes()))));
    }

    /**
     * The mean of the known access points in "wifi_towers"/"connected_wifi", else of the known towers in "cell_towers";
     * "cgiCoord" is the towers' mean alone. A request with nothing known gets code 404 and no location.
     */
    private static Reply gears(Request request) throws IOException {
        JsonObject holder = request.json().getAsJsonObject();
        JsonObject known = JsonParser.parseString(StubServer.data("locate.json")).getAsJsonObject();
        List<String> macs = new ArrayList<>();
        if (holder.has("wifi_towers")) {
            for (JsonElement wifi : holder.getAsJsonArray("wifi_towers")) {
                macs.add(wifi.getAsJsonObject().get("mac").getAsString());
            }
        }
        if (holder.has("connected_wifi")) {
            macs.add(holder.getAsJsonObject("connected_wifi").get("mac").getAsString());
        }
        List<String> cells = new ArrayList<>();
        if (holder.has("cell_towers")) {
            for (JsonElement element : holder.getAsJsonArray("cell_towers")) {
                JsonObject cell = element.getAsJsonObject();
                cells.add(cell.get("mcc").getAsInt() + "_" + cell.get("mnc").getAsInt() + "_" + cell.get("lac").getAsInt() + "_"
                        + cell.get("cid").getAsLong());
            }
        }
        JsonObject byWifi = mean(known.getAsJsonArray("wifis"), "mac", macs);
        JsonObject byCell = mean(known.getAsJsonArray("cells"), "key", cells);
        JsonObject reply = new JsonObject();
        if (byWifi == null && byCell == null) {
            reply.addProperty("code", 404);
            reply.addProperty("msg", "no known access point or tower");
            return Reply.json(reply);
        }
        reply.addProperty("code", 0);
        reply.add("location", byWifi != null ? byWifi : byCell);
        if (byCell != null) {
            reply.add("cgiCoord", byCell);
        }
        return Reply.json(reply);
    }

    private static JsonObject mean(JsonArray known, String keyName, List<String> seen) {
        double lat = 0;
        double lng = 0;
        double accuracy = 0;
        int count = 0;
        for (JsonElement element : known) {
            JsonObject signal = element.getAsJsonObject();
            if (seen.contains(signal.get(keyName).getAsString())) {
                lat += signal.get("lat").getAsDouble();
                lng += signal.get("lng").getAsDouble();
                accuracy = Math.max(accuracy, signal.get("accuracy").getAsDouble());
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        JsonObject position = new JsonObject();
        position.addProperty("lat", lat / count);
        position.addProperty("lng", lng / count);
        position.addProperty("accuracy", accuracy);
        return position;
    }

    @SuppressWarnings("unchecked")
    private static Reply keep(Request request, String key, JsonElement item) {
        synchronized (request.server().store()) {
            List<JsonElement> items = (List<JsonElement>) request.server().store().get(key);
            if (items == null) {
                items = new ArrayList<>();
                request.server().store().put(key, items);
            }
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("status", "success");
        return Reply.json(reply);
    }

    private static String gunzip(byte[] gzipped) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped));
        return new String(StubServer.readAll(in), Charset.forName("UTF-8"));
    }
}
