// The pay part's endpoints of the loopback backend stand-in (see StubServer): the pay server (payment password,
// cashier, barcode pay code), which can't be had. Not outside code of the app.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.UUID;

/**
 * The pay server over data/pay_accounts.json: each user's payment password and how many wrong tries it allows, a
 * user's lock, and the orders (trade number, pay token, amount). Requests carry the signed-in user's passport
 * token and id (an unknown token is an expired sign-in, level 5). A right password gives a one-time verify token;
 * a wrong one 965001 until the tries are used up, then 118013. Paying an order needs a verify token of its user,
 * and the order set payable by a test's own call ({@link #allowPayment}): no request can set it, so the
 * server answers unpaid otherwise. Answers are {"status": "success", "data": …} or {"status": "fail", "error":
 * {code, message, level}}.
 */
public final class PayEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("POST", "/api/pay/password/verify", PayEndpoints::verifyPassword);
        server.route("POST", "/api/cashier/order", PayEndpoints::order);
        server.route("POST", "/api/cashier/pay", PayEndpoints::pay);
        server.route("POST", "/api/barcode/paycode", PayEndpoints::payCode);
    }

    /** A test's own call: the order may now be paid (with the right password). */
    public static void allowPayment(StubServer server, String tradeNumber) {
        server.store().put("pay/payable/" + tradeNumber, Boolean.TRUE);
    }

    /** Whether the order was paid. */
    public static boolean isPaid(StubServer server, String tradeNumber) {
        return server.store().containsKey("pay/paid/" + tradeNumber);
    }

    private static Reply verifyPassword(Request request) throws IOException {
        JsonObject account = account(request);
        Reply refused = refuse(request, account);
        if (refused != null) {
            return refused;
        }
        String failsKey = "pay/fails/" + account.get("userId").getAsLong();
        int fails = request.server().store().containsKey(failsKey) ? (Integer) request.server().store().get(failsKey) : 0;
        int tries = account.get("tries").getAsInt();
        if (fails >= tries) {
            return error(118013, "Payment password locked after " + tries + " wrong tries, retrieve it to go on", 2);
        }
        if (!account.get("password").getAsString().equals(request.form("pay_password"))) {
            request.server().store().put(failsKey, ++fails);
            return fails >= tries
                    ? error(118013, "Payment password locked after " + tries + " wrong tries, retrieve it to go on", 2)
                    : error(965001, "Wrong payment password, " + (tries - fails) + " tries left", 2);
        }
        request.server().store().remove(failsKey);
        String verifyToken = UUID.randomUUID().toString();
        request.server().store().put("pay/verify/" + verifyToken, account.get("userId").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("verify_token", verifyToken);
        return data(data);
    }

    private static Reply order(Request request) throws IOException {
        JsonObject account = account(request);
        Reply refused = refuse(request, account);
        if (refused != null) {
            return refused;
        }
        JsonObject order = order(request, account);
        return order == null ? error(119404, "No such order", 2) : data(order);
    }

    private static Reply pay(Request request) throws IOException {
        JsonObject account = account(request);
        Reply refused = refuse(request, account);
        if (refused != null) {
            return refused;
        }
        JsonObject order = order(request, account);
        if (order == null) {
            return error(119404, "No such order", 2);
        }
        Object verified = request.server().store().remove("pay/verify/" + request.form("verify_token"));
        if (verified == null || (Long) verified != account.get("userId").getAsLong()) {
            return error(119401, "Please enter your payment password again", 2);
        }
        String tradeNumber = order.get("tradeNumber").getAsString();
        if (!Boolean.TRUE.equals(request.server().store().get("pay/payable/" + tradeNumber))) {
            return error(119409, "This order can't be paid now", 2);
        }
        request.server().store().put("pay/paid/" + tradeNumber, Boolean.TRUE);
        JsonObject data = new JsonObject();
        data.addProperty("trade_number", tradeNumber);
        data.addProperty("pay_status", "paid");
        return data(data);
    }

    /** A pay code for the shop's scanner, after the password: the user's id and a fresh one-time part. */
    private static Reply payCode(Request request) throws IOException {
        JsonObject account = account(request);
        Reply refused = refuse(request, account);
        if (refused != null) {
            return refused;
        }
        Object verified = request.server().store().remove("pay/verify/" + request.form("verify_token"));
        if (verified == null || (Long) verified != account.get("userId").getAsLong()) {
            return error(119401, "Please enter your payment password again", 2);
        }
        String code = String.format("28%08d%08d", account.get("userId").getAsLong(), (int) (Math.random() * 1e8));
        request.server().store().put("pay/paycode/" + code, account.get("userId").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("pay_code", code);
        return data(data);
    }

    /** The pay account of the request's user, when its passport token is a signed-in user's; else null. */
    private static JsonObject account(Request request) throws IOException {
        String token = request.form("token");
        JsonObject passport = JsonParser.parseString(StubServer.data("passport_accounts.json")).getAsJsonObject();
        for (JsonElement user : passport.getAsJsonArray("accounts")) {
            JsonObject signedIn = user.getAsJsonObject();
            if (token != null && token.equals(signedIn.get("token").getAsString())
                    && signedIn.get("id").getAsString().equals(request.form("userid"))) {
                for (JsonElement element : file().getAsJsonArray("accounts")) {
                    if (element.getAsJsonObject().get("userId").getAsLong() == signedIn.get("id").getAsLong()) {
                        return element.getAsJsonObject();
                    }
                }
                JsonObject none = new JsonObject();
                none.add("userId", signedIn.get("id"));
                return none;
            }
        }
        return null;
    }

    private static Reply refuse(Request request, JsonObject account) {
        if (account == null) {
            return error(401, "Your sign-in has expired, please sign in again", 5);
        }
        if (!account.has("password")) {
            return error(118001, "Set a payment password first", 2);
        }
        if (account.has("userLock")) {
            JsonObject lock = account.getAsJsonObject("userLock");
            return error(lock.get("code").getAsInt(), lock.get("explain").getAsString(), 4);
        }
        return null;
    }

    private static JsonObject order(Request request, JsonObject account) throws IOException {
        for (JsonElement element : file().getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("tradeNumber").getAsString().equals(request.form("trade_number"))
                    && order.get("payToken").getAsString().equals(request.form("pay_token"))
                    && order.get("userId").getAsLong() == account.get("userId").getAsLong()) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject file() throws IOException {
        return JsonParser.parseString(StubServer.data("pay_accounts.json")).getAsJsonObject();
    }

    private static Reply data(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return Reply.json(body.toString());
    }

    private static Reply error(int code, String message, int level) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("level", level);
        JsonObject body = new JsonObject();
        body.addProperty("status", "fail");
        body.add("error", error);
        return Reply.json(body.toString());
    }
}
