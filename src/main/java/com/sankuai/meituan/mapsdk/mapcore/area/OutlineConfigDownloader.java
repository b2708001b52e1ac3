/*
 * Fetches a file from an absolute URL through its own Retrofit client, which is built once when
 * the class loads. The client has the traffic hook, 10-second connect and read timeouts and
 * connection retry. Unlike RetrofitService, it adds no TrafficInterceptor, so the JSON status
 * check does not apply to the file. OutlineConfigManager uses it to pull the outline file named by
 * the config reply.
 */
package com.sankuai.meituan.mapsdk.mapcore.area;

import com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook;
import com.sankuai.meituan.mapsdk.maps.ApiConfig;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

class OutlineConfigDownloader {
    private static DownloaderApi downloader;
    private static Retrofit retrofit;

    static {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        OkHttp3TrafficHook.install(okHttpClient);
        OkHttpClient client = okHttpClient
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // Retrofit.Builder requires a base URL, even though the one call here always passes a full
        // @Url.
        retrofit = new Retrofit.Builder().baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(OkHttp3CallFactory.create(client))
                .build();

        downloader = retrofit.create(DownloaderApi.class);
    }

    /**
     * The file at the URL, as it is (no status check).
     */
    static ResponseBody download(String url) throws IOException {
        return downloader.download(url).execute().body();
    }

    private interface DownloaderApi {
        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
