// The React Native modules part's endpoints of the loopback backend stand-in (see StubServer): the cart server and
// the user center's name and avatar, which can't be had. Not outside code of the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cart server over data/cart_goods.json (each sku and its stock). A cart belongs to the signed-in user (the
 * token header "t"), else to the device (the uuid parameter); each answer is {"code": 0, "data": the whole cart:
 * count, items [{skuId, quantity}], normalSkuIds (those in stock)} or {"code", "error": {msg, showMsg}}.
 */
public final class RnModulesEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("GET", "/api/c/cart", oneAtATime(request -> cart(request, owner(request))));
        server.route("POST", "/api/c/cart/add", oneAtATime(RnModulesEndpoints::add));
        server.route("POST", "/api/c/cart/operate", oneAtATime(RnModulesEndpoints::operate));
        server.route("POST", "/api/c/cart/merge", oneAtATime(RnModulesEndpoints::merge));
        server.route("POST", "/user/username/{token}", request -> setUser(request, "username"));
        server.route("POST", "/user/avatar/{token}", request -> setUser(request, "avatar"));
    }

    /** Each change is applied whole to the carts as they then stand, one at a time, and answered before the next. */
    private static StubServer.Handler oneAtATime(StubServer.Handler change) {
        return request -> {
            synchronized (request.server().store()) {
                return change.handle(request);
            }
        };
    }

    /** The user center (users.json, as NetworkEndpoints keeps it): a new name, or a new avatar (a Base64 PNG). */
    private static Reply setUser(Request request, String field) throws IOException {
        JsonObject user = NetworkEndpoints.user(request.server(), request.param("token"));
        String value = request.form(field);
        if (user == null || value == null || value.isEmpty()) {
            return NetworkEndpoints.fail(user == null ? 401 : 400, user == null ? "invalid token" : "no " + field);
        }
        user.addProperty(field, value);
        return NetworkEndpoints.ok(user);
    }

    private static String owner(Request request) {
        String token = request.header("t");
        return token != null && !token.isEmpty() ? "user:" + token : "device:" + request.query("uuid");
    }

    /** A cart's goods (the cart routes hold the store while they run). */
    @SuppressWarnings("unchecked")
    private static Map<Long, Integer> items(Request request, String owner) {
        Map<Long, Integer> items = (Map<Long, Integer>) request.server().store().get("cart/" + owner);
        if (items == null) {
            items = new LinkedHashMap<>();
            request.server().store().put("cart/" + owner, items);
        }
        return items;
    }

    private static int stock(long skuId) throws IOException {
        for (JsonElement sku : JsonParser.parseString(StubServer.data("cart_goods.json")).getAsJsonArray()) {
            if (sku.getAsJsonObject().get("skuId").getAsLong() == skuId) {
                return sku.getAsJsonObject().get("stock").getAsInt();
            }
        }
        return -1;
    }

    /** Adds each of the goods (count "countStr", one when empty), all or none: an unknown sku or too few in stock refuse. */
    private static Reply add(Request request) throws IOException {
        Map<Long, Integer> items = items(request, owner(request));
        Map<Long, Integer> next = new LinkedHashMap<>(items);
        for (JsonElement element : request.json().getAsJsonObject().getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            long skuId = goods.get("skuId").getAsLong();
            String count = goods.has("countStr") ? goods.get("countStr").getAsString() : "";
            int quantity = (next.containsKey(skuId) ? next.get(skuId) : 0) + (count.isEmpty() ? 1 : Integer.parseInt(count));
            Reply refused = check(skuId, quantity);
            if (refused != null) {
                return refused;
            }
            next.put(skuId, quantity);
        }
        items.clear();
        items.putAll(next);
        return cart(request, owner(request));
    }

    private static Reply check(long skuId, int quantity) throws IOException {
        int stock = stock(skuId);
        if (stock < 0) {
            return error(1, "No such goods: " + skuId);
        }
        return quantity > stock ? error(2, "Only " + stock + " left in stock") : null;
    }

    private static Reply operate(Request request) throws IOException {
        Map<Long, Integer> items = items(request, owner(request));
        long skuId = Long.parseLong(request.query("skuId"));
        int quantity = items.containsKey(skuId) ? items.get(skuId) : 0;
        switch (String.valueOf(request.query("operation"))) {
            case "INCREASE":
                Reply refused = check(skuId, quantity + 1);
                if (refused != null) {
                    return refused;
                }
                items.put(skuId, quantity + 1);
                break;
            case "DECREASE":
                if (quantity > 1) {
                    items.put(skuId, quantity - 1);
                } else {
                    items.remove(skuId);
                }
                break;
            case "DELETE":
                items.remove(skuId);
                break;
            default:
                return error(1, "Unknown operation " + request.query("operation"));
        }
        return cart(request, owner(request));
    }

    /** Moves the device's goods into the signed-in user's cart (up to the stock). */
    private static Reply merge(Request request) throws IOException {
        String token = request.header("t");
        if (token == null || token.isEmpty()) {
            return error(1, "Sign in first");
        }
        Map<Long, Integer> guest = items(request, "device:" + request.query("uuid"));
        Map<Long, Integer> user = items(request, owner(request));
        for (Map.Entry<Long, Integer> entry : guest.entrySet()) {
            int quantity = (user.containsKey(entry.getKey()) ? user.get(entry.getKey()) : 0) + entry.getValue();
            user.put(entry.getKey(), Math.min(quantity, stock(entry.getKey())));
        }
        guest.clear();
        return cart(request, owner(request));
    }

    private static Reply cart(Request request, String owner) throws IOException {
        JsonObject cart = new JsonObject();
        JsonArray items = new JsonArray();
        JsonArray normal = new JsonArray();
        int count = 0;
        for (Map.Entry<Long, Integer> entry : items(request, owner).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("skuId", entry.getKey());
            item.addProperty("quantity", String.valueOf(entry.getValue()));
            items.add(item);
            count += entry.getValue();
            if (stock(entry.getKey()) > 0) {
                normal.add(entry.getKey());
            }
        }
        cart.addProperty("count", count);
        cart.add("items", items);
        cart.add("normalSkuIds", normal);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("data", cart);
        return Reply.json(body.toString());
    }

    private static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", message);
        error.addProperty("showMsg", message);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.add("error", error);
        return Reply.json(body.toString());
    }
}
