package com.sankuai.meituan.mapsdk.mapcore.config;

import com.sankuai.meituan.mapsdk.mapcore.network.RetrofitService;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

public class CommonManager {
    /**
     * Created once at class load. "config" resolves against ApiConfig.baseUrl and passes
     * through TrafficInterceptor.
     */
    private static final CommonApi commonApi = RetrofitService.INSTANCE.create(CommonApi.class);

    /**
     * Asks the config server which map type the install of this uuid gets; Integer.MIN_VALUE
     * when the config can't be had or gives none.
     */
    public static int requestMapType(Map<String, String> query, String uuid) {
        try {
            BaseBean<Config> bean = commonApi.config(query).execute().body();
            if (bean != null && bean.data != null && bean.data.getMapType() != null) {
                return bean.data.getMapType().getRealMapType(uuid);
            }
        } catch (Exception e) {
            MapLog.logException(e);
        }
        return Integer.MIN_VALUE;
    }

    interface CommonApi {

        @GET("config")
        Call<BaseBean<Config>> config(@QueryMap Map<String, String> map);

        @GET("config")
        Call<BaseBean<Config>> config(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);
    }
}
