/*
 * Holds a consignee's saved delivery address as parsed from JSON by Gson, with street, house
 * number, contact, coordinates, tag, gender and related store ids, plus a few page display flags.
 * toAddress turns it into the generic Address used for display and location state, getGenderString
 * resolves the gender label from app string resources, and getAddressId returns -1 for a null
 * address.
 */
package com.meituan.retail.c.android.poi.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.common.android.spi.ColorResources;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 收货人地址模型
 */

public class ShippingAddress implements Serializable {

    private static final long serialVersionUID = 2L;

    public static final int DISPATCHABLE = 1;
    public static final int NOT_DISPATCHABLE = 0;
    public static final int FEMALE = 1;
    public static final int MALE = 0;

    // 收货地址id
    @SerializedName("addressId")
    public long id = -1l;

    // 街道地址
    @SerializedName("address")
    public String addressName = "";

    // 门牌号
    @SerializedName("houseNumber")
    public String houseNumber = "";

    // 收货人名字
    @SerializedName("addressPerson")
    public String consigneeName = "";

    @SerializedName("mobile")
    public String phoneNumber = "";

    // 持久化参数--是否配送
    @SerializedName("isDispatch")
    public int isDispatch = DISPATCHABLE;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("addressTag")
    public String addressTag = "";

    @SerializedName("poiIds")
    private List<Long> poiIds;

    @SerializedName("userId")
    public long userId;

    //性别 1.女 0男
    @SerializedName("gender")
    public int consigneeGender;

    public String noneAddress = "";//服务器给的无此收货地址的文案
    public boolean isNoneAddress = false;//服务器给的无此收货地址文案 页面展示用
    public boolean isNeedLogin = false;//带登录态的列表用于更多地址页面展示

    public int deliveryTabType = -1;// -1 不是实验 0 老tab 1 新tab

    @NonNull
    public List<Long> getPoiIds() {
        // Never returns null: a missing poiIds key yields an empty, immutable list.
        return poiIds == null ? Collections.<Long>emptyList() : poiIds;
    }

    public void setPoiIds(@Nullable List<Long> poiIds) {
        this.poiIds = poiIds;
    }

    @NonNull
    public Address toAddress() {
        // Fields not set below keep Address defaults, so detailName stays empty and showType stays
        // STATE_DEFAULT; status is forced to STATUS_SUCCESS and the street name also becomes the
        // tip.
        Address address = new Address();
        address.id = this.id;
        address.latitude = this.latitude;
        address.longitude = this.longitude;
        address.name = this.addressName;
        address.houseNumber = this.houseNumber;
        address.status = Address.STATUS_SUCCESS;
        address.shippingAddressTip = this.addressName;
        address.addressTag = this.addressTag;
        address.deliveryTabType = this.deliveryTabType;

        return address;
    }

    /**
     * 获取性别对应的描述
     */
    public String getGenderString() {
        // consigneeGender defaults to 0, which equals MALE. Only FEMALE gives the female label;
        // MALE and any other value, such as 2, fall back to the male label. AppDelegate must
        // already hold an application context.
        switch (consigneeGender) {
            case MALE:
                return AppDelegate.getAppContext().getString(ColorResources.Strings.maicai_service_shipping_address_label_male_gender);
            case FEMALE:
                return AppDelegate.getAppContext().getString(ColorResources.Strings.maicai_service_shipping_address_label_female_gender);
            default:
                return AppDelegate.getAppContext().getString(ColorResources.Strings.maicai_service_shipping_address_label_male_gender);
        }
    }

    public static long getAddressId(ShippingAddress mShippingAddress) {
        // -1 is also the default id of a ShippingAddress, so a null address and one without an id
        // give the same result.
        return mShippingAddress == null ? -1 : mShippingAddress.id;
    }
}
