package com.meituan.android.common.locate.remote;

import com.meituan.android.common.locate.util.LocationUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The SDK's requests (network locate, tracks, logs, crash reports) over the host's call factory and
 * interceptor, when the host gave one; otherwise they go over an OkHttpClient (postByHttpClient).
 */
public class RetrofitNetworkRequester {
    private static final String CRASH_URL = "https://crash-report.example/locate/v2/sdk/error";
    private static final String OCTET_STREAM = "application/octet-stream";
    private static volatile RetrofitNetworkRequester sInstance;
    private final LocateApi api;

    interface LocateApi {
        @POST
        Call<ResponseBody> post(@Url String url, @Body com.sankuai.meituan.retrofit2.RequestBody body);

        @POST
        Call<ResponseBody> postGzipped(@Url String url, @Header("gzipped") String gzipped, @Body com.sankuai.meituan.retrofit2.RequestBody body);
    }

    private RetrofitNetworkRequester(LocateApi api) {
        this.api = api;
    }

    /** Sets up the requester of the process over the host's call factory; the interceptor may be null. */
    public static synchronized RetrofitNetworkRequester init(RawCall.Factory callFactory, Interceptor interceptor) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://geolocation.example/").callFactory(callFactory);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        sInstance = new RetrofitNetworkRequester(builder.build().create(LocateApi.class));
        return sInstance;
    }

    /** Null until a host gave a call factory. */
    public static RetrofitNetworkRequester getInstance() {
        return sInstance;
    }

    /** @return the answer's body, or null unless the answer is 2xx */
    public String post(String url, byte[] body) throws IOException {
        return bodyOf(api.post(url, RequestBodyBuilder.build(body, OCTET_STREAM)).execute());
    }

    /** @return whether the crash server took the gzipped report */
    public boolean reportException(byte[] gzippedBody) throws IOException {
        String answer = bodyOf(api.postGzipped(CRASH_URL, "1", RequestBodyBuilder.build(gzippedBody, OCTET_STREAM)).execute());
        return answer != null && answer.contains("success");
    }

    private static String bodyOf(Response<ResponseBody> response) throws IOException {
        return response.isSuccessful() && response.body() != null ? response.body().string() : null;
    }

    /** Posts with the host's client (a plain one when none is given); null unless the answer is 2xx. */
    public static String postByHttpClient(OkHttpClient client, String url, byte[] body) throws IOException {
        OkHttpClient http = client != null ? client : new OkHttpClient();
        Request.Builder builder = LocationUtils.addUserInfoInRequestBuilder(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(OCTET_STREAM), body)));
        okhttp3.Response response = http.newCall(builder.build()).execute();
        try {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } finally {
            response.close();
        }
    }
}
