/*
 * Converts between form-encoded request bodies and ordered string maps. toMap writes the body into
 * a buffer, splits the UTF-8 text on '&' and '=', and URL-decodes keys and values into a
 * LinkedHashMap that keeps body order. toFormBody rebuilds a form body from such a map.
 */
package com.meituan.android.paybase.retrofit.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;

public final class FormBodies {

    @NonNull
    public static Map<String, String> toMap(RequestBody body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Buffer buffer = new Buffer();
        buffer.clear();
        // A null body yields an empty map rather than an exception.
        if (body != null) {
            body.writeTo(buffer.outputStream());
            String paramsString = buffer.readUtf8();
            if (!TextUtils.isEmpty(paramsString)) {
                String[] keyValues = paramsString.split("&");
                for (String pair : keyValues) {
                    // A pair that is just "=" after trimming has no key and is skipped.
                    if ("=".equals(pair.trim())) {
                        continue;
                    }
                    // split drops trailing empty strings, so "a=" yields one element and maps a to
                    // null. In "a=b=c" only b is kept as the value. A repeated key keeps its last
                    // value.
                    String[] keyValue = pair.split("=");
                    if (keyValue.length == 1) {
                        params.put(URLDecoder.decode(keyValue[0]),  null);
                    } else {
                        params.put(URLDecoder.decode(keyValue[0]), URLDecoder.decode(keyValue[1]));
                    }
                }
            }
        }
        return params;
    }

    @NonNull
    public static RequestBody toFormBody(@NonNull Map<String, String> map) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null values, such as those produced by toMap for "a=", are added as empty strings.
            bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return bodyBuilder.build();
    }
}
