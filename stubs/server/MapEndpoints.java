// The self-rendered map's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The map renderer's styles (mtmap_styles.json, by name) and its base-map tiles: a tile z/x/y is a GeoJSON feature
 * collection of the points of interest (mtmap_pois.json) that lie in it, as POI labels.
 */
final class MapEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("GET", "/mtmap/style/{name}", MapEndpoints::style);
        server.route("GET", "/mtmap/tiles/{z}/{x}/{y}", MapEndpoints::tile);
    }

    private static Reply style(Request request) throws Exception {
        JsonObject styles = JsonParser.parseString(StubServer.data("mtmap_styles.json")).getAsJsonObject();
        JsonElement style = styles.get(request.param("name"));
        return style == null ? Reply.text(404, "no style " + request.param("name")) : Reply.json(style);
    }

    private static Reply tile(Request request) throws Exception {
        int z = Integer.parseInt(request.param("z"));
        int x = Integer.parseInt(request.param("x"));
        int y = Integer.parseInt(request.param("y"));
        double west = x / Math.pow(2, z) * 360 - 180;
        double east = (x + 1) / Math.pow(2, z) * 360 - 180;
        double north = latitudeOfTileRow(y, z);
        double south = latitudeOfTileRow(y + 1, z);
        JsonArray features = new JsonArray();
        for (JsonElement element : JsonParser.parseString(StubServer.data("mtmap_pois.json")).getAsJsonArray()) {
            JsonObject poi = element.getAsJsonObject();
            double lat = poi.get("latitude").getAsDouble();
            double lng = poi.get("longitude").getAsDouble();
            if (lat <= north && lat > south && lng >= west && lng < east) {
                features.add(poiLabel(poi, lat, lng));
            }
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        return Reply.json(collection);
    }

    private static double latitudeOfTileRow(int y, int z) {
        double n = Math.PI - 2 * Math.PI * y / Math.pow(2, z);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static JsonObject poiLabel(JsonObject poi, double lat, double lng) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        JsonArray coordinates = new JsonArray();
        coordinates.add(lng);
        coordinates.add(lat);
        geometry.add("coordinates", coordinates);
        JsonObject properties = new JsonObject();
        properties.addProperty("source-layer", "sankuai--poiLabel");
        properties.addProperty("rendername", poi.get("name").getAsString());
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        return feature;
    }
}
