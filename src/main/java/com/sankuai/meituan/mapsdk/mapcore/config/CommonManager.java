package com.sankuai.meituan.mapsdk.mapcore.config;

import com.sankuai.meituan.mapsdk.mapcore.network.RetrofitService;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

public class CommonManager {
    /**
     * Created once at class load. "config" resolves against MapConstants.BASE_URL and passes
     * through TrafficInterceptor.
     */
    private static final CommonApi commonApi = RetrofitService.INSTANCE.create(CommonApi.class);

    interface CommonApi {

        @GET("config")
        Call<BaseBean<Config>> config(@QueryMap Map<String, String> map);

        @GET("config")
        Call<BaseBean<Config>> config(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);
    }
}
