/*
 * Sits in RetrofitService's OkHttp client and turns each reply into either a decoded, checked
 * response or an IOException, reporting each call to NetworkMonitor. intercept sends the request,
 * measures request and response sizes, and rejects non-2xx codes. It then gunzips the body when
 * needed, parses it as JSON and fails unless its "status" is 200. Each failure path sets a report
 * code before rethrowing; the finally block sends one pv3 record with that code (1200 when none
 * was set), the two sizes and the elapsed time.
 */
package com.sankuai.meituan.mapsdk.mapcore.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficInterceptor implements Interceptor {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private static boolean hasBody(Response response) {
        if ("HEAD".equals(response.request().method())) {
            return false;
        } else {
            int responseCode = response.code();
            // A 1xx, 204 or 304 reply has a body only when a Content-Length or chunked
            // Transfer-Encoding says so; any other code is taken to have one.
            if ((responseCode < 100 || responseCode >= 200) && responseCode != 204 && responseCode != 304) {
                return true;
            } else {
                return getContentLength(response) != -1L || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
            }
        }
    }

    private static int requestSize(Request request) {
        int len = request.headers().toString().getBytes(UTF8_CHARSET).length;
        RequestBody requestBody = request.body();
        int bodyLen = 0;
        try {
            if (null != requestBody) {
                // A length of -1 means unknown and counts as 0; the long length is cast to int.
                int length = (int) requestBody.contentLength();
                if (length != -1) {
                    bodyLen = length;
                }
            }
        } catch (IOException e) {
        }

        return len + bodyLen;
    }

    private static int responseSize(Response response) {
        int len = response.headers().toString().getBytes(UTF8_CHARSET).length;
        ResponseBody responseBody = response.body();
        int bodyLen = 0;
        try {
            if (null != responseBody) {
                BufferedSource source = responseBody.source();
                // The whole body is buffered and a clone is read, so the body stays readable
                // afterwards. This runs before gzipDecode, so it measures the body as received,
                // after a UTF-8 decode and re-encode.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                String res = source.buffer().clone().readString(UTF8_CHARSET);
                bodyLen = res.getBytes(UTF8_CHARSET).length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return len + bodyLen;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        // endTime stays equal to beginTime when proceed throws or the code isn't 2xx, so those
        // calls report 0 ms.
        long beginTime = System.currentTimeMillis();
        long endTime = beginTime;
        Request request = chain.request();
        int code = Integer.MIN_VALUE;
        int requestLen = 0;
        int responseLen = 0;
        try {
            response = chain.proceed(request);
            requestLen = requestSize(request);
            responseLen = responseSize(response);
            if (!response.isSuccessful()) {
                response.close();
                // NetworkErrorException is not an IOException, so its own catch below records the
                // HTTP code, for example 404.
                throw new NetworkErrorException(response.code() + ":" + response.message());
            }
            endTime = System.currentTimeMillis();

            // 先gzip解压一下
            response = gzipDecode(request, response);

            // 再判断业务层错误码
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // A clone is read again, so the full decoded body is still left for Retrofit's Gson
            // converter.
            String res = source.buffer().clone().readString(UTF8_CHARSET);
            MapLog.debug(res);

            JSONObject responseJson = new JSONObject(res);
            // A missing or non-integer "status" throws JSONException, which is reported as 997.
            int status = responseJson.getInt("status");
            if (status != 200) {
                String msg = responseJson.getString("msg");
                response.close();
                // The "status:msg" form lets the IOException catch recover the code: "500:busy"
                // becomes code 1500, and the same message is rethrown.
                throw new IOException(status + ":" + msg);
            }
        } catch (NetworkErrorException e) {
            code = response.code();
            throw new IOException("网络异常");
        } catch (JSONException e) {
            response.close();
            code = 997;
            throw new IOException("json解析异常");
        } catch (IOException e) {
            String message = e.getMessage() == null ? "" : e.getMessage();
            String[] msg = message.split(":");
            // Other IOExceptions, such as timeouts, or messages that split into anything other
            // than two parts ("500:a:b"), get code 998 and a generic message.
            if (TextUtils.isDigitsOnly(msg[0]) && msg.length == 2) {
                code = Integer.parseInt(msg[0]) + 1000;
                throw new IOException(message);
            }
            code = 998;
            throw new IOException("网络异常");
        } finally {
            // The report is skipped when MapsInitializer has no context. The path reported is host
            // plus encoded path, without the query.
            Context context = MapsInitializer.getAppContext();
            if (context != null) {
                NetworkMonitor.getInstance(context, MapPreferences.getInstance().getAppId())
                        .pv3(beginTime, request.url().host() + request.url().encodedPath(), 0,
                                8, code == Integer.MIN_VALUE ? 1200 : code, requestLen, responseLen, (int) (endTime - beginTime), null);
            }
        }

        return response;
    }

    private Response gzipDecode(Request request, Response response) throws IOException {
        Response.Builder builder = response
                .newBuilder()
                .request(request);
        // When the reply is not gzip or has no body, the response is only rebuilt with the current
        // request.
        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))
                && hasBody(response)) {
            GzipSource gzipSource = new GzipSource(response.body().source());
            Headers headers = response.headers()
                    .newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            builder.headers(headers);
            // Content-Length is dropped because it counted compressed bytes, so the new body's
            // length is unknown.
            builder.body(new HeaderResponseBody(headers, Okio.buffer(gzipSource)));
        }
        return builder.build();
    }

    private static long getContentLength(Response response) {
        // An absent or bad header gives -1, which hasBody reads as no declared length.
        String contentLengthString = response.headers().get("Content-Length");
        return HeaderResponseBody.parseContentLength(contentLengthString);
    }
}
