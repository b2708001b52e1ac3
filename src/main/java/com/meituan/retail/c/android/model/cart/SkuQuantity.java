/*
 * Pairs a sku id with its quantity, kept as text that starts empty.
 */
package com.meituan.retail.c.android.model.cart;

import com.google.gson.annotations.SerializedName;

public class SkuQuantity {
    @SerializedName("skuId") public long skuId;
    @SerializedName("quantity") public String quantity = "";
}
