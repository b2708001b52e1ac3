/*
 * Describes one store as parsed from JSON by Gson: identity, contact, city, location, pictures,
 * business and tenant ids, delivery options and the delivery region. The deliveryStatus key is
 * read into the boolean canBeDelivered. The two public constructors build lightweight stores from
 * an id and name, or from a name and coordinates.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * POI模型
 */

public class PoiInfo implements Serializable {
    public static final int STATUS_UNKNOW = 0;
    public static final int STATUS_ALL = 1;
    public static final long BIZ_ID_SHENGXIAN = 1;
    public static final long BIZ_ID_MAICAI = 2;
    public static final long BIZ_ID_C2 = 3;

    //门店id，-1代表未获取到门店
    @SerializedName("poiId")
    public long poiId = -1;
    //库存门店id
    @SerializedName("stockPois")
    public String stockPois;
    //门店名称
    @SerializedName("poiName")
    public String poiName;
    //门店电话
    @SerializedName("servicePhone")
    public String servicePhone;
    //门店城市id
    @SerializedName("cityId")
    public long cityId;
    @SerializedName("cityName")
    public String cityName;
    //门店地址
    @SerializedName("address")
    public String address;
    //门店标签
    @SerializedName("tag")
    public String tag;
    //门店简介
    @SerializedName("content")
    public String content;
    //门店标语
    @SerializedName("tips")
    public String tips;
    //是否支持配送
    @SerializedName("deliveryStatus")
    public boolean canBeDelivered = true;
    //门店纬度
    @SerializedName("latitude")
    public double latitude;
    //门店经度
    @SerializedName("longitude")
    public double longitude;
    //门店图片列表
    @SerializedName("poiPic")
    public List<String> poiPicList;
    //门店大图列表
    @SerializedName("poiLargePics")
    @Deprecated
    public List<String> poiLargePicList;
    //距离描述
    @SerializedName("distanceText")
    public String distanceText;
    @SerializedName("distance")
    public double distance;
    @SerializedName("addressDesc")
    public String addressDesc;
    //门店类型
    @SerializedName("realType")
    public int realType;

    /**
     * Stays -1, as does tenantId, when the JSON has no such key.
     */
    @SerializedName("bizId")
    public long bizId = -1;

    @SerializedName("tenantId")
    public long tenantId = -1;

    //配送方式列表
    @SerializedName("deliveryTypes")
    public List<Integer> deliveryTypes;
    //门店默认配送方式
    @SerializedName("defaultDeliveryType")
    public int defaultDeliveryType;

    //配送范围
    @SerializedName("deliveryRegion")
    public List<List<Object>> deliveryRegion;

    public PoiConfigItem poiConfig;

    /**
     * Gson builds instances through this constructor, so field initializers such as poiId -1,
     * canBeDelivered true and bizId -1 apply when a key is absent.
     */
    private PoiInfo() {
    }

    public PoiInfo(long poiId, String poiName){
        this.poiId = poiId;
        this.poiName = poiName;
    }

    /**
     * Uses the name as the address too; poiId keeps its -1 default.
     */
    public PoiInfo(String poiName, double lat, double lng){
        this.poiName = poiName;
        this.address = poiName;
        this.latitude = lat;
        this.longitude = lng;
    }

    public List<List<Object>> getDeliveryRegion() {
        // Returns an empty, immutable list instead of null, so callers can iterate without a null
        // check; adding to that result throws UnsupportedOperationException.
        return deliveryRegion == null ? Collections.<List<Object>>emptyList() : deliveryRegion;
    }

    @Override
    public String toString() {
        // stockPois and address print as null when unset.
        return String.format(Locale.US, "{id:%d, stock:%s, name:%s, city:%d, address:%s}", poiId, stockPois, poiName, cityId, address);
    }
}
