/*
 * Performs HTTP GET requests for the map renderer through a Retrofit service backed by an OkHttp
 * client, and reports each result to an HttpResponse callback. The service is rebuilt whenever a
 * request targets a different scheme, host or port than the current base URL, so a single instance
 * can follow requests across servers. Each in-flight call is stored in a map keyed by its callback
 * so that cancel can reach it, and the entry is removed when the call succeeds or fails. An
 * interceptor writes every request URL to the debug log.
 */
package com.meituan.mtmap.mtsdk.api.module.http;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook;
import com.meituan.mtmap.mtsdk.api.provider.HttpResponse;
import com.meituan.mtmap.mtsdk.api.provider.HttpUtilProvider;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RenderHttpManager implements HttpUtilProvider {
    private RenderService service;
    private Retrofit retrofit;
    /**
     * Guarded by its own lock, separate from the lock on this that protects service, retrofit and
     * baseUrl. It holds one entry per callback, so a second request using the same HttpResponse
     * replaces the first entry.
     */
    private final Map<HttpResponse, Call> calls = new HashMap<>();
    private String baseUrl = "https://api-map.example";

    public RenderHttpManager() {
        updateBaseUrl(baseUrl);
    }

    /**
     * Rebuilds both the Retrofit instance and the RenderService proxy. Apart from the constructor,
     * callers hold the lock on this, so service and baseUrl always change together.
     */
    private void updateBaseUrl(String url) {
        baseUrl = url;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(createCallFactory())
                .build();

        service = retrofit.create(RenderService.class);
    }

    private RawCall.Factory createCallFactory() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttp3TrafficHook.install(builder);
        return OkHttp3CallFactory.create(
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Logs the full request URL and then passes the request on unchanged.
                        LogUtil.debug(request.url().toString());
                        return chain.proceed(request);
                    }
                }).build());
    }

    @Override
    public void get(Uri uri, Map<String, Object> params, Map<String, Object> headers, final HttpResponse httpResponse) {
        // Splits the URI into an origin and a remainder. With port 8080 the origin ends in
        // ":8080", and path keeps the rest, such as "/tiles/1?x=2". getPort returns -1 when the
        // URI gives no port, and then the port part is left out.
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        String currentUrl = scheme + "://" + host + (port != -1 ? ":" + port : "");
        String path = uri.toString().replaceFirst(currentUrl, "");
        Call<ResponseBody> call;
        // The base-URL check, the rebuild and the creation of the call share one lock, so a
        // concurrent request for another host cannot swap the service between the check and
        // service.get.
        synchronized (this) {
            if (!TextUtils.equals(currentUrl, baseUrl)) {
                updateBaseUrl(currentUrl);
            }
            call = service.get(path, params, headers);
        }
        // The call is stored before it is enqueued. If it were stored afterwards, a fast callback
        // could try to remove the entry before it was added, leaving a stale entry in the map.
        if (call != null) {
            synchronized (calls) {
                calls.put(httpResponse, call);
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                        com.sankuai.meituan.retrofit2.Response<ResponseBody> response) {
                    // Headers are copied into a map, and when a name repeats, the last value wins.
                    List<Header> observedHeads = response.headers();
                    HashMap<String, Object> headers = new HashMap<>();
                    StringBuilder formatedHead = new StringBuilder();
                    for (Header header : observedHeads) {
                        formatedHead.append(String.format("%s: %s\n", header.getName(), header.getValue()));
                        headers.put(header.getName(), header.getValue());
                    }
                    InputStream inputStream;
                    ByteArrayOutputStream arrayOutputStream;
                    byte[] buf = null;
                    try {
                        // The body is read whenever present. Without a body onResponse receives
                        // a null byte array.
                        if (response.body() != null) {
                            inputStream = response.body().source();
                            arrayOutputStream = new ByteArrayOutputStream();
                            // Copies the body in 1 KB chunks until read returns -1.
                            byte[] data = new byte[1024];
                            int len = 0;
                            while ((len = inputStream.read(data)) != -1) {
                                arrayOutputStream.write(data, 0, len);//获取字节数组
                            }
                            buf = arrayOutputStream.toByteArray();//取得字节
                            inputStream.close();//关闭流
                            arrayOutputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read error is reported through onFailure instead of onResponse, and
                        // the map entry is dropped before returning.
                        httpResponse.onFailure(e);
                        synchronized (calls) {
                            calls.remove(httpResponse);
                        }
                        return;
                    } finally {
                        // Closes the body and the error body whether reading succeeded or threw.
                        if (response.body() != null) {
                            response.body().close();
                        }
                        if (response.errorBody() != null) {
                            response.errorBody().close();
                        }
                    }

                    // Reached only after a successful read; the status code is passed on
                    // unchanged, with no check for success.
                    httpResponse.onResponse(response.code(), headers, buf);

                    synchronized (calls) {
                        calls.remove(httpResponse);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The Throwable is wrapped in an Exception to match the callback's failure
                    // signature.
                    httpResponse.onFailure(new Exception(t));
                    synchronized (calls) {
                        calls.remove(httpResponse);
                    }
                }
            });
        }
    }

    // POST 未实现
    @Override
    public void post(Uri uri, Map<String, Object> params, Map<String, Object> headers, HttpResponse httpResponse) {

    }

    @Override
    public void cancel(HttpResponse httpResponse) {
        synchronized (calls) {
            if (calls.containsKey(httpResponse)) {
                Call call = calls.get(httpResponse);
                if (null != call) {
                    call.cancel();
                }
            }
        }
    }
}
