/*
 * Keeps the latest region outline in a static volatile field and refreshes it in two network
 * steps. requestOutline sends the caller's query, plus the held outline's version if it has one,
 * to outlineConfig through the shared RetrofitService client. When the reply's data map carries a
 * url, the file at that URL is fetched with OutlineConfigDownloader and parsed by Gson into a
 * Geometry. Any exception is logged and the previous outline is returned, which is null before the
 * first success.
 */
package com.sankuai.meituan.mapsdk.mapcore.area;

import com.sankuai.meituan.mapsdk.mapcore.config.BaseBean;
import com.sankuai.meituan.mapsdk.mapcore.config.CommonManager;
import com.google.gson.Gson;
import com.sankuai.meituan.mapsdk.mapcore.network.RetrofitService;
import com.sankuai.meituan.mapsdk.mapcore.outline.Geometry;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

public class OutlineConfigManager extends CommonManager {
    private static final AreaApi areaApi = RetrofitService.INSTANCE.create(AreaApi.class);


    private static volatile Geometry outline;

    /**
     * Asks the outline config for the newest outline of the regions and, when it is not the one
     * held, downloads it. The held outline stays when either step fails.
     */
    public static Geometry requestOutline(Map<String, String> query) {
        try {
            // The query is copied, so putting "version" in never changes the caller's map.
            Map<String, String> withVersion = new HashMap<>(query);
            if (outline != null && outline.getVersion() != null) {
                withVersion.put("version", outline.getVersion());
            }
            BaseBean<Object> bean = areaApi.outlineConfig(withVersion).execute().body();
            // data is typed Object, so url is read only when Gson produced a Map for it; any other
            // shape, or no url key, skips the download.
            Object url = bean != null && bean.data instanceof Map ? ((Map<?, ?>) bean.data).get("url") : null;
            if (url != null) {
                ResponseBody body = OutlineConfigDownloader.download(url.toString());
                // If the download returns a null body, body.string() throws, and the catch below
                // keeps the old outline.
                outline = new Gson().fromJson(body.string(), Geometry.class);
            }
        } catch (Exception e) {
            MapLog.logException(e);
        }
        return outline;
    }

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
