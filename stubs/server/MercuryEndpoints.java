// The resource loader's (mercury) endpoints of the loopback backend stand-in (see StubServer); not outside code of the app.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.ByteString;

/**
 * The bundles of each business (mercury_bundles.json: releases in order, the last of a bundle its newest; their files
 * in data/files). The list gives each bundle's newest release with its file, in mode 1 also its packed form (xzip: a
 * zip holding the file), and a patch over an older release whose md5 the app says it keeps (bsdiff's layout with
 * gzip blocks).
 */
final class MercuryEndpoints implements StubServer.Endpoints {

    @Override
    public void register(StubServer server) {
        server.route("GET", "/mercury/bundles", MercuryEndpoints::bundles);
        server.route("GET", "/mercury/xzip/{file}", request -> Reply.bytes(200, "application/zip",
                xzip(request.param("file"))));
        server.route("GET", "/mercury/diff/{old}/{file}", request -> Reply.bytes(200, "application/octet-stream",
                diff(file(request.param("old")), file(request.param("file")))));
    }

    private static byte[] file(String name) throws IOException {
        return StubServer.dataBytes("files/" + name);
    }

    private static String md5(byte[] bytes) {
        return ByteString.of(bytes).md5().hex();
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated == null ? Collections.<String>emptyList() : Arrays.asList(commaSeparated.split(","));
    }

    /** The business's bundles (those with the tag key=value, or those in names, when asked), newest releases. */
    private static Reply bundles(Request request) throws IOException {
        String key = request.query("key");
        Map<String, List<JsonObject>> releases = new LinkedHashMap<>();
        for (JsonElement element : JsonParser.parseString(StubServer.data("mercury_bundles.json")).getAsJsonArray()) {
            JsonObject release = element.getAsJsonObject();
            String name = release.get("name").getAsString();
            JsonElement tag = key == null ? null : release.getAsJsonObject("tags").get(key);
            if (release.get("business").getAsString().equals(request.query("business"))
                    && (request.query("names") == null || list(request.query("names")).contains(name))
                    && (key == null || tag != null && tag.getAsString().equals(request.query("value")))) {
                if (!releases.containsKey(name)) {
                    releases.put(name, new ArrayList<JsonObject>());
                }
                releases.get(name).add(release);
            }
        }
        String base = "https://" + request.host() + "/";
        JsonArray data = new JsonArray();
        for (List<JsonObject> bundle : releases.values()) {
            JsonObject newest = bundle.get(bundle.size() - 1);
            String file = newest.get("file").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("bundleName", newest.get("name").getAsString());
            item.addProperty("bundleVersion", newest.get("version").getAsString());
            item.addProperty("md5", md5(file(file)));
            item.addProperty("url", base + "files/" + file);
            item.addProperty("mode", newest.get("mode").getAsInt());
            item.add("tags", newest.get("tags"));
            if (newest.get("mode").getAsInt() == 1) {
                JsonObject xzip = new JsonObject();
                xzip.addProperty("url", base + "mercury/xzip/" + file);
                xzip.addProperty("md5", md5(xzip(file)));
                item.add("xzip", xzip);
            }
            for (int i = bundle.size() - 2; i >= 0; i--) {
                String old = bundle.get(i).get("file").getAsString();
                if (list(request.query("local")).contains(md5(file(old)))) {
                    JsonObject diff = new JsonObject();
                    diff.addProperty("diffUrl", base + "mercury/diff/" + old + "/" + file);
                    diff.addProperty("diffMd5", md5(diff(file(old), file(file))));
                    diff.addProperty("oldMd5", md5(file(old)));
                    item.add("diff", diff);
                    break;
                }
            }
            data.add(item);
        }
        return NetworkEndpoints.ok(data);
    }

    /** A zip holding the data file under its name (with a fixed time, so the same file packs the same). */
    private static byte[] xzip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(1000000000000L);
            zip.putNextEntry(entry);
            zip.write(file(name));
        }
        return bytes.toByteArray();
    }

    /**
     * A patch from old to now in bsdiff's layout: one control entry that adds the byte differences over the common
     * length and appends the rest of now as extra bytes.
     */
    static byte[] diff(byte[] old, byte[] now) throws IOException {
        int common = Math.min(old.length, now.length);
        byte[] differences = new byte[common];
        for (int i = 0; i < common; i++) {
            differences[i] = (byte) (now[i] - old[i]);
        }
        ByteArrayOutputStream control = new ByteArrayOutputStream();
        control.write(offset(common));
        control.write(offset(now.length - common));
        control.write(offset(0));
        byte[] controlBlock = gzip(control.toByteArray());
        byte[] diffBlock = gzip(differences);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes(Charset.forName("US-ASCII")));
        patch.write(offset(controlBlock.length));
        patch.write(offset(diffBlock.length));
        patch.write(offset(now.length));
        patch.write(controlBlock);
        patch.write(diffBlock);
        patch.write(gzip(Arrays.copyOfRange(now, common, now.length)));
        return patch.toByteArray();
    }

    /** bsdiff's 8-byte number (non-negative here): little-endian. */
    private static byte[] offset(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }
}
