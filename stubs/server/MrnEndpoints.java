// The React Native container's endpoints of the loopback backend stand-in (see StubServer); not outside code of the
// app. The bundles are those of data/mrn_bundles.json, their zips in data/files/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * - POST appupdate/mrn/bundle?bundleName= — every version of that bundle, with the URL and MD5 of its zip and its
 *   meta bundles.
 * - POST appupdate/mrn/checkupdate — for the installed bundles in the body ({bundles: [{id, version}]}): the newest
 *   version of each that is newer, and those of them the server withdrew (bundlesToDel).
 */
final class MrnEndpoints implements StubServer.Endpoints {
    @Override
    public void register(StubServer server) {
        server.route("POST", "/appupdate/mrn/bundle", request -> {
            JsonArray versions = new JsonArray();
            for (JsonElement entry : index().getAsJsonArray("bundles")) {
                if (entry.getAsJsonObject().get("name").getAsString().equals(request.query("bundleName"))) {
                    versions.add(bundle(request, entry.getAsJsonObject()));
                }
            }
            return Reply.json(ok("bundles", versions));
        });
        server.route("POST", "/appupdate/mrn/checkupdate", request -> {
            JsonObject index = index();
            JsonArray updates = new JsonArray();
            JsonArray withdrawn = new JsonArray();
            for (JsonElement installed : request.json().getAsJsonObject().getAsJsonArray("bundles")) {
                String name = installed.getAsJsonObject().get("id").getAsString();
                String version = installed.getAsJsonObject().get("version").getAsString();
                JsonObject newest = null;
                for (JsonElement entry : index.getAsJsonArray("bundles")) {
                    JsonObject bundle = entry.getAsJsonObject();
                    if (bundle.get("name").getAsString().equals(name) && (newest == null
                            || compare(bundle.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                        newest = bundle;
                    }
                }
                if (newest != null && compare(newest.get("version").getAsString(), version) > 0) {
                    updates.add(bundle(request, newest));
                }
                for (JsonElement entry : index.getAsJsonArray("withdrawn")) {
                    if (entry.getAsJsonObject().get("name").getAsString().equals(name)
                            && entry.getAsJsonObject().get("version").getAsString().equals(version)) {
                        JsonObject info = new JsonObject();
                        info.addProperty("id", name);
                        info.addProperty("version", version);
                        withdrawn.add(info);
                    }
                }
            }
            JsonObject reply = ok("bundles", updates);
            reply.getAsJsonObject("body").add("bundlesToDel", withdrawn);
            return Reply.json(reply);
        });
    }

    private static JsonObject index() throws IOException {
        return JsonParser.parseString(StubServer.data("mrn_bundles.json")).getAsJsonObject();
    }

    private static JsonObject ok(String name, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(name, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "ok");
        reply.add("body", body);
        return reply;
    }

    /** An index entry as the app's Bundle: name, version, zip URL and MD5, meta bundles. */
    private static JsonObject bundle(Request request, JsonObject entry) throws IOException {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("bundleName", entry.get("name").getAsString());
        bundle.addProperty("bundleVersion", entry.get("version").getAsString());
        bundle.addProperty("version", entry.get("version").getAsString());
        bundle.addProperty("url", request.server().url() + "files/" + entry.get("file").getAsString());
        bundle.addProperty("md5", md5(StubServer.dataBytes("files/" + entry.get("file").getAsString())));
        JsonArray metas = new JsonArray();
        if (entry.has("meta")) {
            for (JsonElement meta : entry.getAsJsonArray("meta")) {
                for (JsonElement candidate : index().getAsJsonArray("bundles")) {
                    JsonObject c = candidate.getAsJsonObject();
                    if (c.get("name").equals(meta.getAsJsonObject().get("name"))
                            && c.get("version").equals(meta.getAsJsonObject().get("version"))) {
                        metas.add(bundle(request, c));
                    }
                }
            }
        }
        bundle.add("meta", metas);
        return bundle;
    }

    static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(i < pa.length ? Integer.parseInt(pa[i]) : 0, i < pb.length ? Integer.parseInt(pb[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
