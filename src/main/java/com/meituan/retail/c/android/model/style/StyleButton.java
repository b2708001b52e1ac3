/*
 * Gson-mapped state of a button: whether it can be clicked, its label, a style id and a numeric
 * status.
 */
package com.meituan.retail.c.android.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StyleButton implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes compared against the status field; they run 1 to 4 and then jump to 6.
     */
    public static final int STATUS_GOODS_SELLING = 1; // 正常售卖
    public static final int STATUS_GOODS_SELL_IN_FUTURE = 2; // 即将售卖
    public static final int STATUS_GOODS_SOLD_OUT = 3; // 已经抢光或下架
    public static final int STATUS_REMIND = 4;
    public static final int STATUS_SIMILAR = 6; // 无货，未售罄且存在替代商品

    @SerializedName("enable")
    public boolean enable; // 按钮是否可点击
    @SerializedName("text")
    public String text; // 按钮文字
    @SerializedName("styleId")
    public String styleId;
    @SerializedName("status")
    public int status;
}
