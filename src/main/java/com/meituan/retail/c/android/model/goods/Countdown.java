/*
 * Gson-mapped countdown block holding a seconds count, a title, a subtitle, right-side text and
 * one extra string field.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;

public class Countdown {
    @SerializedName("seconds")
    public int seconds;
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("rightText")
    public String rightText;
    @SerializedName("iretail")
    public String iretail;
}
