/*
 * Holds one address used for display and delivery: a home or proactive location, the default slot,
 * or a saved shipping address, told apart by id. Instances come from JSON through Gson, from
 * ShippingAddress.toAddress or from the copy constructor, and reset puts one back to its starting
 * values. As a Serializable class it can also travel in Java-serialized form.
 */
package com.meituan.retail.c.android.poi.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * 定位模型
 */

public class Address implements Serializable {
    /**
     * Changing this value makes previously serialized Address objects fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    // 总 address
    public static final int ID_PROACTIVE_LOCATE = -1;
    /**
     * ID_HOME_LOCATE equals the default id 0, so a fresh Address counts as the home location until
     * id is set.
     */
    public static final int ID_HOME_LOCATE = 0;
    public static final int ID_DEFAULT = -2;
    //是否能够配送
    public static final int DISPATCHABLE = 1;
    public static final int NOT_DISPATCHABLE = 0;
    //地址展示样式 0: 定位地址 1: 默认地址样式 2:更多地址 3地址切换展示默认
    public static final int STATE_LOCATION = 0;
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_MORE = 2;
    public static final int STATE_NONE = 3;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_LOCATE_FAILED = 1;
    public static final int STATUS_LOCATE_OUT_OF_DELIVER = 2;

    /**
     * id = 0 首页定位
     * id = -1 主动定位
     * id = -2为默认地址
     * 其余为收货地址管理添加的收货地址
     */
    @Expose(serialize = false, deserialize = false)
    public long id = 0;

    //地址所在名称
    @SerializedName("name")
    public String name = "";
    //详细地址名称
    @SerializedName("address")
    public String detailName = "";
    //是否配送
    @SerializedName("isDispatch")
    public int isDispatch = DISPATCHABLE;
    //门牌号
    @SerializedName("houseNumber")
    public String houseNumber = "";
    //地址样式
    @SerializedName("showType")
    public int showType = STATE_DEFAULT;
    //收货地址备注，首页定位时显示为"所在位置"
    @SerializedName("homeAddressTip")
    public String shippingAddressTip = "";
    //收货地址标签
    @SerializedName("addressTag")
    public String addressTag = "";
    //地址状态
    @SerializedName("status")
    public int status = STATUS_LOCATE_FAILED;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    /**
     * -1 不是实验 0 展示旧地址栏 1 展示新地址栏
     */
    public int deliveryTabType = -1;

    public Address() {
    }

    public Address(@NonNull Address address) {
        this.id = address.id;
        this.name = address.name;
        this.detailName = address.detailName;
        this.latitude = address.latitude;
        this.longitude = address.longitude;
        this.isDispatch = address.isDispatch;
        this.houseNumber = address.houseNumber;
        this.showType = address.showType;
        this.shippingAddressTip = address.shippingAddressTip;
        this.status = address.status;
    }

    /**
     * Restores the values the field initializers give, such as id 0, empty strings, DISPATCHABLE,
     * STATE_DEFAULT and status STATUS_LOCATE_FAILED.
     */
    public void reset() {
        id = 0;
        name = "";
        detailName = "";
        latitude = 0d;
        longitude = 0d;
        isDispatch = DISPATCHABLE;
        houseNumber = "";
        showType = STATE_DEFAULT;
        shippingAddressTip = "";
        status = STATUS_LOCATE_FAILED;
    }

    @Override
    public String toString() {
        // name and detailName are joined with no separator, so id 5, name A, detailName B and
        // dispatch 1 print as {id:5, name:AB, dispatch:1}. Locale.US keeps number formatting fixed
        // whatever the device locale.
        return String.format(Locale.US, "{id:%d, name:%s%s, dispatch:%d}", id, name, detailName, isDispatch);
    }
}
