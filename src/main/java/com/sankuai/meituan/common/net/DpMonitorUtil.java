/*
 * Helpers for network monitoring: byte sizes of headers and maps, scheme and error codes, query
 * parsing, and extraction of a numeric result code from a response body. parseBytes opens a reader
 * over the bytes, gunzipping when asked, parses JSON with Gson, and resolveResponseCode probes
 * code, status, apicode, statusCode, state, error.code and finally data, in that order. Numeric
 * fields pass through mapCode, and Integer.MAX_VALUE serves internally as the marker for a field
 * not found.
 */
package com.sankuai.meituan.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

public class DpMonitorUtil {

    public static int headersByteSize(Headers headers) {
        if (headers == null || headers.size() == 0) {
            return 0;
        }
        StringBuilder builder = new StringBuilder();
        int count = headers.size();
        for (int index = 0; index < count; index++) {
            String key = headers.name(index);
            String value = headers.value(index);
            builder.append(key);
            builder.append(value);
        }
        return builder.toString().getBytes().length;
    }

    /**
     * Same measure for a map, each key followed by its value, so {a=bc} gives 3 bytes; a null
     * value appends the text null, adding 4.
     */
    public static int mapByteSize(HashMap<String, String> map) {
        if (map == null || map.size() == 0) {
            return 0;
        }
        StringBuilder builder = new StringBuilder();
        Set<String> keys = map.keySet();
        for(String key: keys) {
            builder.append(key);
            builder.append(map.get(key));
        }
        return builder.toString().getBytes().length;
    }

    /**
     * parse string return response code.
     */
    private static int parseReaderCode(Reader reader) {
        // A null reader comes from empty or unopenable bytes in openReader; a decompression error
        // raised while parsing is caught below as well.
        if (reader == null) {
            return -998;
        }
        JsonParser parser = null;
        JsonElement element = null;
        try {
            parser = new JsonParser();
            element = parser.parse(reader);
        } catch (Exception e) {
            // a parse failure leaves element null, which resolves to the not-json code
        }
        return resolveResponseCode(element);
    }

    /**
     * parse the jsonobject and find response code
     */
    private static int resolveResponseCode(JsonElement element) {
        if (element == null) {
            return -997;
        }
        if (element.isJsonPrimitive()) {
            return -997;
        }
        if (element.isJsonNull()) {
            return -997;
        }
        // A top-level array has no fields to probe, so it gets its own code rather than the
        // non-object one.
        if (element.isJsonArray()) {
            return 8995;
        }

        JsonObject object = null;
        try {
            object = element.getAsJsonObject();
        } catch (Exception ex) {
            // no op object already be null;
        }
        if (object == null) {
            return -997;
        }

        int resultCode;

        // The first field holding an int wins: {"code":"x","status":200} skips code because
        // getAsInt fails, and returns mapCode(200) = 10200.
        resultCode = parseCodeField(object, "code");
        if (Integer.MAX_VALUE != resultCode) {
            return resultCode;
        }

        resultCode = parseCodeField(object, "status");
        if (Integer.MAX_VALUE != resultCode) {
            return resultCode;
        }

        resultCode = parseCodeField(object, "apicode");
        if (Integer.MAX_VALUE != resultCode) {
            return resultCode;
        }

        resultCode = parseCodeField(object, "statusCode");
        if (Integer.MAX_VALUE != resultCode) {
            return resultCode;
        }

        resultCode = parseStateField(object);
        if (Integer.MAX_VALUE != resultCode) {
            return resultCode;
        }

        // find error code
        JsonObject errorObject = null;
        // getAsJsonObject throws when error is not an object, such as a string, and the catch lets
        // the search continue to data.
        try {
            errorObject = object.getAsJsonObject("error");
            if (errorObject != null) {
                resultCode = parseCodeField(errorObject, "code");
                if (Integer.MAX_VALUE != resultCode) {
                    return resultCode;
                }
            }
        } catch (Exception e) {
            // may be error Processor is not json error: no op;
        }

        // find data object or array
        JsonElement dataElement = null;
        try {
            dataElement = object.get("data");
        } catch (Exception e) {

        }

        // No code was found by now: a non-empty data object or array, or any primitive, gives
        // 8997; empty containers or JSON null give 8996; a missing data field falls to 8999.
        if (dataElement != null) {
            if (dataElement.isJsonObject()) {
                // object
                JsonObject jsonObject = dataElement.getAsJsonObject();
                if (jsonObject.size() > 0) {
                    return 8997;
                } else {
                    return 8996;
                }
            } else if (dataElement.isJsonArray()) {
                // array
                JsonArray jsonArray = dataElement.getAsJsonArray();
                if (jsonArray.size() > 0) {
                    return 8997;
                } else {
                    return 8996;
                }
            } else if (dataElement.isJsonPrimitive()) {
                return 8997;
            } else if (dataElement.isJsonNull()) {
                return 8996;
            }
        }
        // default
        return 8999;
    }

    /**
     * parse the jsonobject and check and find code field
     */
    private static int parseCodeField(JsonObject object, String fieldName) {
        // An int field equal to Integer.MAX_VALUE cannot be told apart from absence and is skipped
        // like a missing field.
        int resultCode = Integer.MAX_VALUE;
        try {
            JsonPrimitive primitive = getPrimitive(object, fieldName);
            if (primitive == null) {
                return Integer.MAX_VALUE;
            }
            resultCode = primitive.getAsInt();
        } catch (Exception e) {
        }
        if (Integer.MAX_VALUE == resultCode) {
            return Integer.MAX_VALUE;
        }
        return mapCode(resultCode);
    }

    /**
     * A state read as true maps to mapCode(1) = 10001 and anything read as false to 10000; a
     * nested object or array makes getPrimitive throw and counts as absent.
     */
    private static int parseStateField(JsonObject object) {
        boolean state = false;
        try {
            JsonPrimitive primitive = getPrimitive(object, "state");
            if (primitive == null) {
                return Integer.MAX_VALUE;
            }
            state = primitive.getAsBoolean();
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
        return (state) ? mapCode(1) : mapCode(0);
    }

    /**
     * @return may be null if no such field.
     * @throws IllegalStateException if value of field is not single primitive value
     */
    private static JsonPrimitive getPrimitive(JsonObject object, String fieldName) throws IllegalStateException {
        JsonElement element = object.get(fieldName);
        if (element == null) {
            return null;
        }
        return element.getAsJsonPrimitive();
    }

    public static class MtOutOfMemoryException extends IOException {

    }

    public static class MtOtherException extends IOException {
    }

    /**
     * https gives 8; http, any other scheme and null all give 0.
     */
    public static int getSchemeCode(String scheme) {
        if ("http".equalsIgnoreCase(scheme)) {
            return 0;
        } else if ("https".equalsIgnoreCase(scheme)) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * Returns an empty string rather than null when no delegate is available.
     */
    public static String getAnalyseUnionId(Context context) {
        com.meituan.android.base.analyse.a analyseDelegate = com.meituan.android.base.analyse.b.b();
        if (analyseDelegate != null) {
            return analyseDelegate.l();
        }
        return "";
    }

    /**
     * parse bytes to string and get and return response code .
     */
    public static int parseBytes(byte[] responseBytes, Charset requestCharset, String encoding) {
        // The reader is closed here, not in openReader. OutOfMemoryError is an Error, so it
        // escapes the parser's Exception catch and lands on -701; other throwables become -702.
        Reader reader = null;
        try {
            reader = openReader(responseBytes, requestCharset, encoding);
            return parseReaderCode(reader);
        } catch (OutOfMemoryError e) {
            return -701;
        } catch (Throwable e) {
            return -702;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // over return code, just do nothing
                }
            }
        }
    }

    private static Reader openReader(byte[] responseBytes, Charset requestCharset, String encoding) {
        if (responseBytes == null || responseBytes.length == 0) {
            return null;
        }
        InputStream is = null;
        BufferedInputStream bis = null;
        Reader reader = null;

        try {
            // Any casing of gzip selects decompression; the GZIPInputStream constructor reads the
            // header at once, so non-gzip bytes throw here and yield null. Other encodings are
            // read as raw bytes.
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(new ByteArrayInputStream(responseBytes));
            } else {
                is = new ByteArrayInputStream(responseBytes);
            }

            // default used 8k buffer. note this!
            bis = new BufferedInputStream(is);

            reader = requestCharset != null ? new InputStreamReader(bis, requestCharset) : new InputStreamReader(bis);
            return reader;
        } catch (Exception e) {
            // error to return null;
        }

        // Only the failure path reaches here, closing whatever was opened before the exception.
        try {
            if (is != null) {
                is.close();
            }
            if (bis != null) {
                bis.close();
            }
        } catch (IOException e) {
            // no op throw nothing;
        }

        return null;
    }

    /**
     * Splits on ; then =, keeping pairs with exactly two non-empty parts: "a=1;;b=;c=2=3" gives
     * {a=1}, a repeated key keeps its last value, and an empty query returns null rather than an
     * empty map.
     */
    public static Map<String, String> parseQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Map<String, String> mapParam = new HashMap<>();
        String[] temps = query.split(";");
        if (temps != null && temps.length > 0) {
            for (String temp : temps) {
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                String[] pair = temp.split("=");
                if (pair != null && pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                    mapParam.put(pair[0], pair[1]);
                }
            }
        }
        return mapParam;
    }

    public static int getErrorUnknown() {
        return -700;
    }

    /**
     * The comparison is strict, so 25000 itself is not a business code.
     */
    public static boolean isBusinessCode(int code) {
        return code > 25000;
    }

    public static int getErrorNetwork() {
        return -999;
    }

    /**
     * Leaves codes below -1000 or above 600 unchanged and adds 10000 to the rest: 200 becomes
     * 10200, -1000 becomes 9000, 601 stays 601.
     */
    private static int mapCode(int code) {
        if (code < -1000 || code > 600) {
            return code;
        }
        return code + 10000;
    }
}
