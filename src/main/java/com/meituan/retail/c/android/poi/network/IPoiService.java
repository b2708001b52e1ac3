/*
 * Declares the POI-related HTTP endpoints as Retrofit-style annotated methods; each call returns
 * an RxJava Observable of BaseResponse2 carrying the data and a BaseError. Only getLBSPoiLocation,
 * getPoiConfig and getLocationDetail declare a concrete data type; the rest declare Object and
 * leave the payload for the caller to interpret. Several methods share one path and differ only in
 * extra query parameters. @Path values such as poiIds or the coordinates go into the URL itself
 * rather than being appended as queries.
 */
package com.meituan.retail.c.android.poi.network;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.c.android.poi.model.GeoDetail;
import com.meituan.retail.c.android.poi.model.PoiConfigItem;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

/**
 * 门店相关API
 */

public interface IPoiService {
    /**
     * 获取门店列表
     *
     * @return 地址和门店信息
     */
    @GET("api/c/poi/list/v2")
    rx.Observable<BaseResponse2<Object, BaseError>> getPoiList(@Query("state") int action, @Query("entrance") int entrance);

    /**
     * Same list endpoint as the overload above, with the caller's latitude and longitude sent as
     * query parameters alongside state and entrance. getPoiListDelivered also hits this path, but
     * sends needFdc instead of entrance.
     */
    @GET("api/c/poi/list/v2")
    rx.Observable<BaseResponse2<Object, BaseError>> getPoiList(
            @Query("state") int action,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("entrance") int entrance);

    /**
     * 获取定位定点信息
     *
     * @param poiIds 门店id
     * @return 定位定点信息
     */
    @GET("api/c/poi/address/list")
    rx.Observable<BaseResponse2<Object, BaseError>> getSwitchPoiInfo(@Query("poiIds") List<Long> poiIds);

    /**
     * 获取定位定点信息
     *
     * @param poiId 门店id
     * @param paramsMap 查询参数
     * @return 定位定点信息
     */
    @GET("api/c/poi/{poiId}/helper")
    rx.Observable<BaseResponse2<Object, BaseError>> getStoreLocationInfo(@Path("poiId") long poiId, @QueryMap Map<String, Object> paramsMap);

    /**
     * 定位
     *
     * @param strategy 策略参数
     * @return PoiLocation
     */
    @GET("api/c/poi/location/lbs/v2")
    rx.Observable<BaseResponse2<PoiLocation, BaseError>> getLBSPoiLocation(@Query("strategy") int strategy);

    /**
     * 定位
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @param strategy 策略参数
     * @return PoiLocation
     */
    @GET("api/c/poi/location/lbs/v2")
    rx.Observable<BaseResponse2<PoiLocation, BaseError>> getLBSPoiLocation(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("strategy") int strategy);

    /**
     * 获取门店详情
     *
     * @param poiIds 门店id
     * @return 门店详情
     */
    @GET("api/c/poi/{poiIds}/info/v4")
    rx.Observable<BaseResponse2<Object, BaseError>> getPoiInfoByPoiIds(@Path("poiIds") String poiIds);

    /**
     * 获取门店详情
     *
     * @param poiIds 门店id
     * @return 门店详情结果
     */
    @GET("api/c/poi/{poiIds}/info/v4")
    rx.Observable<BaseResponse2<Object, BaseError>> getPoiInfoByPoiIds(
            @Path("poiIds") String poiIds,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    /**
     * 获取门店配置
     *
     * @param poiId 门店id
     * @return 门店配置
     */
    @GET("api/c/poi/config")
    rx.Observable<BaseResponse2<PoiConfigItem, BaseError>> getPoiConfig(@Query("poi") long poiId);

    /**
     * 地址解析
     */
    @GET("api/c/location/latitude/{latitude}/longitude/{longitude}/geo")
    rx.Observable<BaseResponse2<GeoDetail, BaseError>> getLocationDetail(@Path("latitude") double latitude,
                                                                      @Path("longitude") double longitude);
    /**
     * 获取门店列表，可要求返回 FDC 信息
     */
    @GET("api/c/poi/list/v2")
    rx.Observable<BaseResponse2<Object, BaseError>> getPoiListDelivered(@Query("state") int action, @Query("needFdc") boolean needFDC);
}
