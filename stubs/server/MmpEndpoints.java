// The mini-program engine's endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
// The apps, their versions and their packages' files are those of data/mmp_apps.json; package zips are made from them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * - GET mmp/app/meta?appId=&version=&targetVersion= — the app's prop: the target version (404 when unknown) or the
 *   newest; its framework, main package and sub-packages, each with the URL and SHA-1 of its zip; "updated" when that
 *   version is not the one the client says it has; "loopUrl", where a live-reloading client posts its prop.
 * - POST mmp/app/loop — the live-reload loop: answers the app's newest version, "updated" when the posted prop's
 *   version is not it.
 * - GET mmp/package/{name}/{file} — a package's zip ("app/main@1.0.0" as name "app~main", file "1.0.0.zip").
 */
final class MmpEndpoints implements StubServer.Endpoints {
    @Override
    public void register(StubServer server) {
        server.route("GET", "/mmp/app/meta", request -> {
            JsonObject data = index();
            JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(String.valueOf(request.query("appId")));
            if (app == null) {
                return Reply.text(404, "no app " + request.query("appId"));
            }
            JsonObject chosen = choose(app, request.query("targetVersion"));
            if (chosen == null) {
                return Reply.text(404, "no version " + request.query("targetVersion"));
            }
            String version = chosen.get("version").getAsString();
            JsonObject prop = new JsonObject();
            prop.addProperty("appid", request.query("appId"));
            prop.addProperty("version", version);
            prop.addProperty("appName", app.get("appName").getAsString());
            prop.addProperty("updated", !version.equals(request.query("version")));
            prop.addProperty("loopUrl", request.server().url() + "mmp/app/loop");
            prop.add("mmpSdk", packageInfo(request, data, app.get("sdk").getAsString(), "foundation"));
            prop.add("mainPackage", packageInfo(request, data, chosen.get("main").getAsString(), "main"));
            JsonArray subs = new JsonArray();
            for (JsonElement sub : chosen.getAsJsonArray("subPackages")) {
                subs.add(packageInfo(request, data, sub.getAsString(), "sub"));
            }
            prop.add("subPackages", subs);
            return Reply.json(prop);
        });
        server.route("POST", "/mmp/app/loop", request -> {
            JsonObject posted = request.json().getAsJsonObject();
            JsonObject app = index().getAsJsonObject("apps").getAsJsonObject(posted.get("appid").getAsString());
            String newest = choose(app, null).get("version").getAsString();
            JsonObject prop = new JsonObject();
            prop.addProperty("appid", posted.get("appid").getAsString());
            prop.addProperty("version", newest);
            prop.addProperty("updated", !newest.equals(posted.get("version").getAsString()));
            return Reply.json(prop);
        });
        server.route("GET", "/mmp/package/{name}/{file}", request -> {
            String key = request.param("name").replace('~', '/') + "@" + request.param("file").replaceAll("\\.zip$", "");
            JsonObject pkg = index().getAsJsonObject("packages").getAsJsonObject(key);
            return pkg == null ? Reply.text(404, "no package " + key) : Reply.bytes(200, "application/zip", zip(pkg));
        });
    }

    /** The app's version entry named by target, or its newest when target is null; null when there is none. */
    private static JsonObject choose(JsonObject app, String target) {
        JsonObject chosen = null;
        for (JsonElement entry : app.getAsJsonArray("versions")) {
            JsonObject version = entry.getAsJsonObject();
            String name = version.get("version").getAsString();
            if (target != null ? name.equals(target)
                    : chosen == null || MrnEndpoints.compare(name, chosen.get("version").getAsString()) > 0) {
                chosen = version;
            }
        }
        return chosen;
    }

    private static JsonObject index() throws IOException {
        return JsonParser.parseString(StubServer.data("mmp_apps.json")).getAsJsonObject();
    }

    /** "app/name@version" as the app's MMPPackageInfo: name, version, type, root, zip URL and SHA-1. */
    private static JsonObject packageInfo(Request request, JsonObject data, String key, String type) throws IOException {
        JsonObject pkg = data.getAsJsonObject("packages").getAsJsonObject(key);
        String nameAndVersion = key.substring(key.lastIndexOf('/') + 1);
        String name = nameAndVersion.substring(0, nameAndVersion.indexOf('@'));
        String version = nameAndVersion.substring(nameAndVersion.indexOf('@') + 1);
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        info.addProperty("version", version);
        info.addProperty("type", type);
        if (pkg.has("root")) {
            info.addProperty("root", pkg.get("root").getAsString());
        }
        info.addProperty("url", request.server().url() + "mmp/package/" + key.substring(0, key.indexOf('@')).replace('/', '~') + "/" + version + ".zip");
        info.addProperty("hash", sha1(zip(pkg)));
        return info;
    }

    /** The package's files as a zip, the same bytes every time (sorted entries, fixed times). */
    private static byte[] zip(JsonObject pkg) throws IOException {
        Map<String, String> files = new TreeMap<>();
        for (Map.Entry<String, JsonElement> file : pkg.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), file.getValue().getAsString());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String sha1(byte[] bytes) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
