/*
 * Gson-mapped holder for one cookbook share request: display names, image URLs and sizes, a link
 * path, a share URL, and goods split into main and secondary ingredient lists. Fields are filled
 * from the JSON keys named in each annotation; a missing key leaves a String or List null and an
 * int 0.
 */
package com.meituan.retail.c.android.mrn.bridges.cookbook.share.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsItem;

import java.util.List;

public class CookbookShareModel {

    /**
     * cookbookName
     * userName
     * cookbookPicUrl
     * brandUrl
     * mainIngredientSkus
     * path
     */
    @SerializedName("cookbookName")
    public String cookbookName;

    @SerializedName("path")
    public String path;

    @SerializedName("userName")
    public String userName;

    @SerializedName("cookbookPicUrl")
    public String cookbookPicUrl;

    @SerializedName("brandUrl")
    public String brandUrl;

    @SerializedName("cookbookDesc")
    public String cookbookDesc;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("cookbookPicWidth")
    public int cookbookPicWidth;

    @SerializedName("cookbookPicHeight")
    public int cookbookPicHeight;

    /**
     * CookbookCircleShare may append the secondary list onto this same list object, so it can grow
     * after a share.
     */
    @SerializedName("mainIngredientSkus")
    public List<GoodsItem> mainIngredientSkus;

    @SerializedName("subIngredientSkus")
    public List<GoodsItem> subIngredientSkus;
}
