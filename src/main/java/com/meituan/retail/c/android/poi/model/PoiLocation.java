/*
 * Gson model of a location lookup result: the located place name, suggested, global and listed
 * shipping addresses, candidate stores, banner, tips and the footer tip flag. It only carries
 * data; banTips defaults to FOOT_TIP_SHOW, so the footer tip counts as shown when the JSON omits
 * that key.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * POI定位相关模型
 */

public class PoiLocation implements Serializable {

    public static final int LOCATE_IN_DELIVERED = 0;
    public static final int LOCATE_NOT_IN_DELIVERED = 1;
    public static final int FOOT_TIP_HIDE = 0;
    public static final int FOOT_TIP_SHOW = 1;


    @SerializedName("location")
    public String shippingAddressName;

    //底部提示是否展示（1展示，0隐藏）
    @SerializedName("banTips")
    public int banTips = FOOT_TIP_SHOW;

    /**
     * Read from the JSON key address, separate from globalAddress.
     */
    @SerializedName("address")
    public ShippingAddress suggestedShippingAddress;

    @SerializedName("banner")
    public String bannerUrl;

    @SerializedName("poiViews")
    public List<PoiInfo> poiInfoList;

    @SerializedName("locationType")
    public int locationType;

    @SerializedName("tip")
    public String tip;

    @SerializedName("showLocationAdr")
    public boolean showLocationAdr;

    @SerializedName("poiTip")
    public PoiTip poiTip;

    //globalAddress 街道地址，避免与 地址模型里的address字段冲突
    @SerializedName("globalAddress")
    public ShippingAddress globalAddress;

    @SerializedName("addressList")
    public List<ShippingAddress> shippingAddressList;

}
