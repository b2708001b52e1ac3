/*
 * Serializable pair of a styled recommendation text and its string id; GoodsItem.recReason holds
 * one.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;

public class RecReasonVO implements Serializable{

    @SerializedName("recReasonText")
    public StyleText recReasonText;

    @SerializedName("recReasonId")
    public String recReasonId;
}
