/*
 * Holds one cart item as parsed from JSON, with price, count, promotion and gift data. baseItems
 * nests further items of the same type, so an item can form a tree. This class and the nested
 * Rules are Serializable with fixed version ids.
 */
package com.meituan.retail.c.android.model.blg;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class BlgCartItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BlgCartItem> baseItems;
    public boolean ableEdit;
    public String barCode;
    public long poiId;
    public long sellPrice;
    public long originSellPrice;
    public long skuId;
    public String skuPic;
    public String title;
    public String weightDesc;
    public String itemName;
    public int itemCount;
    public String promotionLabel;
    public String promotionMsg;
    public String promotionType;
    public String cartEntryType;
    /**
     * Gson reads either "isGift" or "gift" into this field and writes "isGift".
     */
    @SerializedName(value = "isGift", alternate = {"gift"})
    public boolean isGift;
    public Rules promotionRule;

    public String fullGiftMsg;
    public int index;

    /**
     * Keep stops code shrinking from removing or renaming this class.
     */
    @Keep
    public static class Rules implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        private List<String> contents;

        /**
         * Passes the private field through CollectionUtils.emptyIfNull instead of returning it
         * raw.
         */
        public List<String> getContents() {
            return CollectionUtils.emptyIfNull(contents);
        }
    }

    /*
        扩展字段
     */
    @SerializedName("prepareTimePrompt")
    public String prepareTimePrompt;
}
