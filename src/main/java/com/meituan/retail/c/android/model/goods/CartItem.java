/*
 * Gson-mapped cart entry with SKU id, picture, unit label, chosen spec values, process service,
 * quantity and an adding-in-progress flag. It has no logic, and every field is public.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;

import java.util.List;

public class CartItem {

    @SerializedName("sellUnit")
    public StyleText sellUnit;
    @SerializedName("skuId")
    public long skuId;
    @SerializedName("processService")
    public SkuSpecChoices processService;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("selectedSkuSpecList")
    public List<SkuSpecChoices> selectedSkuSpecList;
    /**
     * Quantity arrives as a string, so callers must parse it before doing arithmetic.
     */
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("isAddingGoodsToCart")
    public boolean isAddingGoodsToCart;

}
