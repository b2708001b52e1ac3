// The sign-in part's endpoints of the loopback backend stand-in (see StubServer): the passport server, which can't be
// had. Not outside code of the app.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signs in the accounts of data/passport_accounts.json: account (user name or phone) and password, phone and the SMS
 * code the file holds for it, a carrier-vouched phone (one-tap: a first call without ticket gets one), a bound
 * third-party account, or another app's session (the file's sessions per joint-login key, or a token this server
 * issued). Answers {"data": …} (a user with its token) or {"error": {"code", "message", "data"}}. Tickets are issued
 * per request and kept in the server's store.
 */
final class PassportEndpoints implements StubServer.Endpoints {
    private static final Gson GSON = new Gson();

    @Override
    public void register(StubServer server) {
        server.route("POST", "/bizapi/loginv7", PassportEndpoints::loginV7);
        server.route("POST", "/bizapi/mobilelogin/code", PassportEndpoints::sendCode);
        server.route("POST", "/bizapi/mobilelogin/v3", PassportEndpoints::mobileLogin);
        server.route("POST", "/bizapi/chinamobile/ticketlogin", PassportEndpoints::carrierLogin);
        server.route("POST", "/bizapi/oauthlogin", PassportEndpoints::oauthLogin);
        server.route("POST", "/bizapi/loggedinapps", PassportEndpoints::loggedInApps);
        server.route("POST", "/bizapi/newsharelogin", PassportEndpoints::shareLogin);
        server.route("POST", "/bizapi/sharelogin/v2", PassportEndpoints::shareLoginV2);
    }

    private static Reply loginV7(Request request) throws IOException {
        JsonObject account = find(request.query("login"), "username");
        if (account == null) {
            account = find(request.query("login"), "mobile");
        }
        if (account == null || !account.get("password").getAsString().equals(request.query("password"))) {
            return error(101005, "Wrong account or password", null);
        }
        return user(account);
    }

    private static Reply sendCode(Request request) throws IOException {
        String mobile = request.form("mobile");
        if (find(mobile, "mobile") == null) {
            return error(101011, "No account uses this phone number", null);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("token", ticket(request, "mobile", mobile));
        answer.put("loginType", 1);
        return data(answer);
    }

    private static Reply mobileLogin(Request request) throws IOException {
        String mobile = request.query("mobile");
        JsonObject account = find(mobile, "mobile");
        if (account == null || !mobile.equals(take(request, "mobile", request.form("token")))) {
            return error(101013, "Please get a new SMS code", null);
        }
        if (!account.get("smsCode").getAsString().equals(request.query("smscode"))) {
            ticketAgain(request, "mobile", request.form("token"), mobile);
            return error(101012, "The SMS code is wrong", null);
        }
        return user(account);
    }

    private static Reply carrierLogin(Request request) throws IOException {
        String resultId = request.form("resultId");
        if (resultId == null || resultId.isEmpty()) {
            return error(101190, "Carrier authorization needed", ticket(request, "carrier", request.form("mobile")));
        }
        JsonObject account = find(take(request, "carrier", resultId), "mobile");
        return account == null ? error(101014, "No account uses this phone number", null) : user(account);
    }

    private static Reply oauthLogin(Request request) throws IOException {
        for (JsonElement element : accounts()) {
            JsonObject oauth = element.getAsJsonObject().getAsJsonObject("oauth");
            String type = request.query("type");
            if (type != null && oauth.has(type) && oauth.get(type).getAsString().equals(request.query("openid"))) {
                return user(element.getAsJsonObject());
            }
        }
        return error(101144, "This account is not bound to a user", null);
    }

    /** The file's sessions under the joint-login key, each with a fresh ticket for newShareLogin. */
    private static Reply loggedInApps(Request request) throws IOException {
        com.google.gson.JsonArray apps = new com.google.gson.JsonArray();
        for (JsonElement element : file().getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            JsonObject account = find(session.get("account").getAsString(), "username");
            if (session.get("joinKey").getAsString().equals(request.form("accountInfo")) && account != null) {
                apps.add(ssoInfo(request, account, session.get("packagename").getAsString()));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("apps", apps);
        return data(answer);
    }

    /** The ticket is one of loggedInApps', or the session token another app handed over (its SSO service). */
    private static Reply shareLogin(Request request) throws IOException {
        String ticket = request.form("accountInfo");
        JsonObject account = find(take(request, "share", ticket), "username");
        if (account == null) {
            account = find(ticket, "token");
        }
        return account == null ? error(101199, "That app's session has ended", null) : user(account);
    }

    /** Whose is a token this server issued (another app's session), for the app asking (clientId). */
    private static Reply shareLoginV2(Request request) throws IOException {
        JsonObject account = find(request.form("token"), "token");
        if (account == null || request.form("clientId") == null) {
            return error(101199, "That app's session has ended", null);
        }
        return data(ssoInfo(request, account, null));
    }

    private static JsonObject ssoInfo(Request request, JsonObject account, String packageName) {
        String mobile = account.get("mobile").getAsString();
        JsonObject info = new JsonObject();
        info.add("id", account.get("id"));
        info.add("username", account.get("username"));
        info.add("nickname", account.get("username"));
        info.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
        info.addProperty("available", true);
        info.addProperty("packagename", packageName);
        info.addProperty("ticket", ticket(request, "share", account.get("username").getAsString()));
        return info;
    }

    private static Reply user(JsonObject account) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"id", "token", "username", "avatarurl", "mobile"}) {
            user.add(key, account.get(key));
        }
        return data(user);
    }

    /** A fresh one-time ticket standing for value (of a kind). */
    private static String ticket(Request request, String kind, String value) {
        String ticket = UUID.randomUUID().toString();
        ticketAgain(request, kind, ticket, value);
        return ticket;
    }

    private static void ticketAgain(Request request, String kind, String ticket, String value) {
        request.server().store().put("passport/" + kind + "/" + ticket, value);
    }

    /** What the ticket stands for, or null; the ticket is used up. */
    private static String take(Request request, String kind, String ticket) {
        return ticket == null ? null : (String) request.server().store().remove("passport/" + kind + "/" + ticket);
    }

    private static JsonObject find(String value, String key) throws IOException {
        for (JsonElement element : accounts()) {
            if (value != null && value.trim().equals(element.getAsJsonObject().get(key).getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static com.google.gson.JsonArray accounts() throws IOException {
        return file().getAsJsonArray("accounts");
    }

    private static JsonObject file() throws IOException {
        return JsonParser.parseString(StubServer.data("passport_accounts.json")).getAsJsonObject();
    }

    private static Reply data(Object value) {
        Map<String, Object> body = new HashMap<>();
        body.put("data", value);
        return Reply.json(GSON.toJson(body));
    }

    private static Reply error(int code, String message, String data) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        error.put("data", data);
        Map<String, Object> body = new HashMap<>();
        body.put("error", error);
        return Reply.json(GSON.toJson(body));
    }
}
