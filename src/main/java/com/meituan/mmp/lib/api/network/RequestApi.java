/*
 * Serves the "request" and "abortRequest" calls from app code. request validates url and method,
 * then builds headers, a timeout header, a Referer, and a body chosen by method and content-type.
 * It picks the call factory and interceptors by enableShark and app type, enqueues the call, and
 * keeps it in calls under its taskId. The async callback first emits a headers event, then passes
 * status code and body to the API callback, records round-trip time, and drops the map entry.
 * abortRequest finds the call by taskId and cancels it.
 */
package com.meituan.mmp.lib.api.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.mmp.dev.okhttp3.NetworkInspectInterceptor;
import com.meituan.mmp.lib.api.ApiModule;
import com.meituan.mmp.lib.trace.LoadTracer;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.JsonUtils;
import com.meituan.mmp.main.HostNetwork;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.RequestClientFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.FakeMMPClientCall;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestHelper;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.internal.http.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestApi extends ApiModule {
    /**
     * In-flight calls keyed by the caller's taskId. request adds entries and the async callbacks
     * remove them, hence the concurrent map.
     */
    private Map<Integer, FakeMMPClientCall> calls = new ConcurrentHashMap<>();
    /**
     * Parsed once, then reused for bodies sent without a content-type header.
     */
    private MediaType jsonMediaType;
    private LoadTracer traceReporter;
    private NetworkInspectInterceptor debugInterceptor;

    @Override
    public String[] getApiNames() {
        return new String[]{"request", "abortRequest"};
    }

    @Override
    public void invoke(String event, JSONObject data, IApiCallback callback) {
        // Any exception from either handler becomes a failure with code -1. An unknown event name
        // matches no case and gets no callback at all.
        try {
            switch (event) {
                case "request":
                    request(data, callback);
                    break;
                case "abortRequest":
                    abortRequest(data, callback);
                    break;
                default:
            }
        } catch (Exception e) {
            callback.onFail(codeJson(-1, "invoke api failed:" + e.toString()));
        }
    }

    private void request(final JSONObject data, final IApiCallback callback) {
        String url = data.optString("url");
        // HttpUrl.parse returns null for text it cannot read as an http or https URL, which is
        // rejected with code 1000.
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            callback.onFail(codeJson(1000, "invalid url" + url));
            return;
        }

        // A timeout of 0 or less is replaced by the app config's request timeout when the header
        // is built.
        long timeout = data.optLong("timeout", 0L);
        final String method = data.optString("method", "GET").toUpperCase();
        if (TextUtils.isEmpty(method)) {
            callback.onFail(codeJson(1001, "invalid method" + method));
            return;
        }

        // Shark is used only if all three hold: the app is inner, the host has it enabled, and the
        // request flag is set. That flag defaults to the app config value.
        final boolean enableShark = isInnerApp() && HostNetwork.isSharkEnabled() && data.optBoolean("enableShark", getAppConfig().isEnableShark());

        JSONObject headerObject = data.optJSONObject("header");
        // Data given as a JSON object arrives here as its JSON text. The GET and form branches
        // parse it back into a map.
        final String rawData = data.optString("data");
        final String dataType = data.optString("dataType", "json");
        final int taskId = data.optInt("taskId");

        // An explicitly empty dataType falls back to json.
        final String responseType = TextUtils.isEmpty(dataType) ? "json" : dataType;

        Headers headers = Headers.of(JsonUtils.toStringMap(headerObject));

        Request.Builder requestBuilder = new Request.Builder().headers(headers.get()).header("retrofit-mt-request-timeout", String.valueOf(timeout <= 0 ? getAppConfig().getRequestTimeout() : timeout));
        requestBuilder.header("Referer", String.format("https://service.example/%s/%s/service", getAppId(), getAppConfig().getAppVersion()));

        // The body stays null for GET, and for any method OkHttp says cannot carry one, such as
        // HEAD.
        RequestBody requestBody = null;
        if ("GET".equalsIgnoreCase(method)) {
            // For GET, the data fields are appended as query parameters. Data that is not a JSON
            // object yields an empty map, which leaves the url unchanged.
            url = JsonUtils.appendQueryParams(url, parseJsonToMap(rawData));
        } else if (HttpMethod.permitsRequestBody(method)) {
            String ct = headers.get("content-type");
            if ("application/x-www-form-urlencoded".equalsIgnoreCase(ct)) {
                // For form requests, object data is encoded as key/value pairs, while string data
                // is sent verbatim as the form body.
                if (data.optJSONObject("data") != null) {
                    FormBody.Builder builder = new FormBody.Builder();
                    for (Map.Entry<String, String> e : parseJsonToMap(rawData).entrySet()) {
                        builder.add(e.getKey(), e.getValue());
                    }
                    requestBody = builder.build();
                } else {
                    requestBody = RequestHelper.createRequestBody(MediaType.parse("application/x-www-form-urlencoded"), rawData);
                }
            } else {
                // With no content-type header the body is sent as application/json. Otherwise the
                // caller's content-type is used as given.
                MediaType mt = TextUtils.isEmpty(ct) ? (jsonMediaType == null ? jsonMediaType = MediaType.parse("application/json") : jsonMediaType) :
                        MediaType.parse(ct);
                requestBody = RequestHelper.createRequestBody(mt, rawData);
            }
        }

        requestBuilder.url(url).method(method).body(requestBody);
        final long requestTime = SystemClock.elapsedRealtime();
        final HashMap<String, Object> reportTags = new HashMap<>();
        reportTags.put("fullUrl", url);
        int urlIndex = url.indexOf("?");
        reportTags.put("url", url.substring(0, urlIndex > 0 ? urlIndex : url.length()));
        reportTags.put("enableShark", enableShark);

        RawCall.Factory mmpClient = RequestClientFactory.getCallFactory(enableShark);
        List<Interceptor> interceptors = RequestClientFactory.getInterceptors(!enableShark);
        if (getDebugInterceptor() != null) {
            interceptors.add(getDebugInterceptor());
        }
        // Security interceptors are added only for inner apps. The sign and siua flags come from
        // the request and default to off.
        if (isInnerApp()) {
            interceptors.addAll(RequestClientFactory.getSecurityInterceptors(
                    data.optBoolean("mtSecuritySign", false),
                    data.optBoolean("mtSecuritySiua", false)
            ));
        }
        FakeMMPClientCall call = new FakeMMPClientCall(mmpClient, interceptors)
                .setRequest(requestBuilder.build());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // A cancelled call is recognised only by the exact "Already canceled" message and
                // reported as an abort with code -1. Other failures use code 2001 and the cause's
                // message when it has one.
                if (t != null && TextUtils.equals("Already canceled", t.getMessage())) {
                    callback.onFail(codeJson(-1, "request:fail abort"));
                } else {
                    callback.onFail(codeJson(2001, getErrorMessage(t)));
                }
                calls.remove(taskId);
                reportTags.put("reason", t.getMessage());
                getTraceReporter().reportFail("mmp.network.request.round.trip.time", SystemClock.elapsedRealtime() - requestTime, reportTags);
            }

            // JSONTokener turns text such as {"a":1} or [1,2] into the matching JSON value. Text
            // it cannot tokenize is returned unchanged as a string.
            public Object parseData(String data) {
                try {
                    return new JSONTokener(data).nextValue();
                } catch (JSONException e) {
                    return data;
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The headers event goes out before the body is read. The same object then gains
                // statusCode and data.
                JSONObject result = buildHeadersResult(response, taskId);
                try {
                    result.put("statusCode", response.code());
                    reportTags.put("statusCode", response.code());
                    // The error body is used when there is no success body, so error responses
                    // still reach onSuccess with their status code.
                    ResponseBody body = response.body() != null ? response.body() : response.errorBody();
                    if (body != null) {
                        String str = body.string();
                        if ("json".equalsIgnoreCase(responseType)) {
                            result.put("data", parseData(str));
                        } else {
                            result.put("data", str);
                        }
                    }
                    callback.onSuccess(result);
                } catch (JSONException e) {
                    TraceLog.d("InnerApi", "request assemble result exception!");
                    callback.onFail(codeJson(2002, "request assemble result exception!"));
                }
                // Round-trip time is logged as a success even when assembling the result failed
                // with code 2002.
                getTraceReporter().reportSuccess("mmp.network.request.round.trip.time", SystemClock.elapsedRealtime() - requestTime, reportTags);
                calls.remove(taskId);
            }
        });

        // The call is registered after enqueue. From then on, abortRequest can find it by taskId.
        calls.put(taskId, call);
    }

    private void abortRequest(JSONObject data, IApiCallback callback) {
        int taskId = data.optInt("taskId");
        FakeMMPClientCall call = calls.get(taskId);
        // An unknown taskId, or one whose call has already finished and been removed, fails with
        // code -1.
        if (call == null) {
            callback.onFail(codeJson(-1, "abortTask fail:call is null,taskId:" + taskId));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("taskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(codeJson(-1, "abortTask fail:" + e.toString()));
            return;
        }
        call.cancel();

        callback.onSuccess(result);
    }

    private NetworkInspectInterceptor getDebugInterceptor() {
        // The inspector interceptor is built only when the app config has a dev connection, and is
        // then kept for later requests.
        if (debugInterceptor == null && getAppConfig() != null && getAppConfig().devConnection != null) {
            debugInterceptor = new NetworkInspectInterceptor(getContext(), getAppConfig().devConnection.getInspectorConfig());
        }
        return debugInterceptor;
    }

    // 组装响应头结果并发送 onRequestHeadersReceived 事件
    private JSONObject buildHeadersResult(Response<ResponseBody> response, int taskId) {
        JSONObject result = new JSONObject();
        JSONObject headersJSONObject = new JSONObject();
        List<Header> headers = response.headers();
        ArrayList<String> setCookies = new ArrayList<>();
        try {
            for (Header header : headers) {
                // Set-Cookie values are collected apart from other headers. Headers "a=1" and
                // "b=2" give header Set-Cookie "a=1,b=2" and cookies ["a=1","b=2"]. Set-Cookie is
                // an empty string when none came. For any other repeated header, the last value
                // wins.
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    setCookies.add(header.getValue());
                } else {
                    headersJSONObject.put(header.getName(), header.getValue());
                }
            }
            headersJSONObject.put("Set-Cookie", TextUtils.join(",", setCookies));
            result.put("taskId", taskId);
            result.put("cookies", new JSONArray(setCookies.toArray()));
            result.put("header", headersJSONObject);
            // If a JSON error occurs first, the event is skipped and a partly filled result is
            // returned.
            sendEvent("onRequestHeadersReceived", result.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty map for empty input or text that is not a JSON object, since parse errors
     * are swallowed.
     */
    public static Map<String, String> parseJsonToMap(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject obj = new JSONObject(jsonStr);
                map = JsonUtils.toStringMap(obj);
            }
        } catch (JSONException e) {
        }
        return map;
    }

    private LoadTracer getTraceReporter() {
        if (traceReporter == null) {
            traceReporter = new LoadTracer(getContext(), getAppId());
        }
        return traceReporter;
    }

    /**
     * The cause's message is preferred when it is non-empty. Otherwise the throwable's own message
     * is used, which may be null. A null throwable gives "".
     */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable != null) {
            if (throwable.getCause() != null) {
                String errorMessage = throwable.getCause().getMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    return errorMessage;
                }
            }
            return throwable.getMessage();
        }
        return "";
    }

}
