package com.sankuai.meituan.mapsdk.mapcore.area;

import com.sankuai.meituan.mapsdk.mapcore.config.BaseBean;
import com.sankuai.meituan.mapsdk.mapcore.config.CommonManager;
import com.sankuai.meituan.mapsdk.mapcore.network.RetrofitService;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

class OutlineConfigManager extends CommonManager {
    /**
     * Built on the shared RetrofitService, so every reply must be JSON with status 200 or the call
     * fails with an IOException.
     */
    private static final AreaApi areaApi = RetrofitService.INSTANCE.create(AreaApi.class);


    private interface AreaApi {

        @GET("outlineConfig")
        Call<BaseBean<Object>> outlineConfig(@QueryMap Map<String, String> map);

        @GET("outlineConfig")
        Call<BaseBean<Object>> outlineConfig(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);

        @GET
        Call<Object> getOutLine(@Url String url);

        @GET
        Call<Object> getOutLine(@Url String url, @HeaderMap Map<String, String> headers);
    }
}
