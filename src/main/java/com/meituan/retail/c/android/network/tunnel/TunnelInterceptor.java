/*
 * Intercepts NV network calls to default the request Content-Type to JSON and to turn each
 * successful 2xx response into a status code taken from its JSON body. intercept adds the header,
 * proceeds, and maps the resulting Observable through ResponseMapper, which calls processResponse;
 * that method decompresses gzip bodies and decodes them with the charset from the Content-Type
 * header before parsing.
 */
package com.meituan.retail.c.android.network.tunnel;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TunnelInterceptor implements Interceptor {
    public TunnelInterceptor() {

    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        // Header names are compared case-insensitively, so an existing content-type header in any
        // case is kept as is.
        if (!hasHeader(request.headers(), "Content-Type")) {
            request.addHeaders("Content-Type", "application/json; charset=UTF-8");
        }
        rx.Observable<Response> nvResponse = chain.proceed(request);
        return nvResponse.map(ResponseMapper.create(this));
    }

    /**
     * A null header map counts as having no headers.
     */
    private boolean hasHeader(Map<String, String> requestHeaders, String headerName) {
        if (requestHeaders == null) {
            return false;
        }
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(headerName)) {
                return true;
            }
        }
        return false;
    }

    Response processResponse(Response response) {
        // Failed or non-2xx responses are passed through with their original status code.
        if (!response.isSuccess() || response.statusCode() < 200 || response.statusCode() >= 300) {
            return response;
        }
        // 9999 remains when code is 0 but data is missing or not a JSON object. Other outcomes: an
        // empty body gives 9000, a read failure 8999 and unparsable JSON 9001. A nonzero code
        // becomes code plus 2000, so code 5 gives 2005, while code 0 with an object in data gives
        // 0.
        int statusCode = 9999;
        try {
            byte[] responseBytes = response.body();
            if (responseBytes == null || responseBytes.length == 0) {
                statusCode = 9000;
            } else {
                if (isGzipEncoded(response)) {
                    responseBytes = gunzip(response.body());
                }
                String responseContent = new String(responseBytes, getCharset(response));
                JSONObject responseJson = new JSONObject(responseContent);
                int code = responseJson.getInt("code");
                if (code != 0) {
                    statusCode = code + 2000;
                } else if (responseJson.has("data") && (responseJson.get("data") instanceof JSONObject)) {
                    statusCode = code;
                }
            }
        } catch (IOException e) {
            statusCode = 8999;
        } catch (JSONException e) {
            statusCode = 9001;
        }
        return response.newBuilder().statusCode(statusCode).build();
    }

    private byte[] gunzip(byte[] zipBytes) throws IOException {
        if (zipBytes == null || zipBytes.length == 0) {
            return zipBytes;
        }
        try (InputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(zipBytes));
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            while (true) {
                // Reads 1024-byte chunks until read returns -1 at end of stream;
                // try-with-resources closes both streams even if decompression throws.
                int n = inputStream.read(buffer);
                if (n <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, n);
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * 根据响应头的content-encoding判断是否经过gzip压缩
     */
    private boolean isGzipEncoded(Response response) {
        String gzipEncoding = response.headers().get("Content-Encoding");
        if (TextUtils.isEmpty(gzipEncoding)) {
            return false;
        }
        // Matching is a case-insensitive substring test, so a value such as x-gzip also counts.
        if (gzipEncoding.toLowerCase().contains("gzip")) {
            return true;
        }
        return false;
    }

    /**
     * 根据响应头的content-type获取charset，默认为UTF-8
     */
    private String getCharset(Response response) {
        String charset = "UTF-8";
        String contentType = response.headers().get("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            return charset;
        }
        contentType = contentType.toLowerCase();
        int index = contentType.indexOf("charset=");
        // Example: for text/json; charset=gbk; q=1 this gives gbk; q=1, which is trimmed to gbk
        // below. The header is lowercased first, so a charset read from it is always lower case.
        if (index > 0) {
            charset = contentType.substring(index + "charset=".length());
        }
        index = charset.indexOf(";");
        if (index > 0) {
            charset = charset.substring(0, index);
        }
        return charset;
    }
}
