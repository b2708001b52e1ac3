/*
 * Gson-mapped coupon payload with display texts, picture URL, colors, a button label, link and
 * color, an issue code, a total and a raw list of coupon entries. Its one accessor exposes that
 * list in a form that is never null.
 */
package com.meituan.retail.c.android.model.coupon;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class UserCoupon implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("picURL")
    public String picURL;
    /**
     * Elements are untyped, so Gson fills them with whatever generic structure it parses for each
     * entry; the field stays null when the key is absent.
     */
    @SerializedName("couponUserList")
    public List<Object> couponUserList;
    @SerializedName("issueCouponCode")
    public int issueCouponCode;
    @SerializedName("total")
    public int total;
    @SerializedName("backgroundColor")
    public String backgroundColor;
    @SerializedName("btnLabel")
    public String btnLabel;
    @SerializedName("btnLink")
    public String btnLink;
    @SerializedName("btnColor")
    public String btnColor;
    @SerializedName("invalidLabel")
    public String invalidLabel;

    /**
     * Goes through CollectionUtils.emptyIfNull, so callers can iterate even when couponUserList
     * was absent from the JSON.
     */
    public List<Object> getCoupons() {
        return CollectionUtils.emptyIfNull(couponUserList);
    }
}
