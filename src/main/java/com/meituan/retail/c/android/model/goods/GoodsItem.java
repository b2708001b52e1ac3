/*
 * Serializable list-item model for one product, holding prices, titles, images, tags, buttons, a
 * video and sales data. getPicUrl chooses between the GIF picture and the static one.
 * getGoodsItemSellType turns buttonList statuses into a pipe-joined label string. Fields without
 * @SerializedName are matched by their Java names.
 */
package com.meituan.retail.c.android.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsItem implements Serializable {
    /**
     * Fixed version id for Java serialization; a stream written with a different id fails to
     * deserialize.
     */
    private static final long serialVersionUID = 2L;
    /**
     * 当前商品的价格文案
     */
    public StyleText sellPrice;
    @SerializedName(value = "memberPrice")
    public StyleText memberPrice;
    public StyleText skuTitle;
    public StyleText skuSubTitle;
    /**
     * 商品或者标品的id
     */
    public long skuId;
    public boolean subscription;
    @SerializedName(value = "skuBarCode")
    public String skuBarCode;
    public String picUrl;
    @SerializedName(value = "gifPicUrl")
    public String gifPicUrl;
    public String soldOutUrl;
    @SerializedName(value = "globalImg")
    public Image fImg;
    @SerializedName(value = "score")
    public String score;
    @SerializedName(value = "selectedSkuSpecList")
    public List<SkuSpecChoices> selectedSkuSpecList;
    @SerializedName(value = "tags")
    public List<StyleText> tags;
    @SerializedName(value = "dailySales")
    public int dailySales;
    @SerializedName("buyUnit")
    public String buyUnit;
    public StyleText sellUnit;
    @SerializedName("process")
    public boolean process;
    @SerializedName("loose")
    public boolean loose;
    @SerializedName("titleTag")
    public Image titleTag;
    @SerializedName("titleTags")
    public List<StyleTag> titleTags;
    @SerializedName(value = "buttonList")
    public List<StyleButton> buttonList;
    public ArrayList<StyleText> limitTags;
    public StyleText limitTag;
    @SerializedName(value = "recReason")
    public RecReasonVO recReason;
    @SerializedName("boardChosenReasons")
    public List<StyleText> boardChosenReasons;
    @SerializedName(value = "specPrice")
    public StyleText specPrice;
    @SerializedName(value = "v2Tags")
    public List<StyleTag> v2Tags;
    @SerializedName(value = "video")
    public Video video;
    public boolean subStatus;
    @SerializedName("buyStep")
    public String buyStep;
    @SerializedName(value = "sellingPoints")
    public List<StyleText> mSellingPointsList;
    public StyleButton sellButton;
    public StyleText dashPrice;
    @SerializedName(value = "tabId")
    public int tabId;

    /**
     * Prefers the GIF when it is non-empty; otherwise it falls back to picUrl, which may itself be
     * null.
     */
    public String getPicUrl() {
        return TextUtils.isEmpty(gifPicUrl) ? picUrl : gifPicUrl;
    }

    /**
     * Joins one label per button with "|" in list order, with no trailing separator. Statuses
     * [selling, sold out] give "onSale|soldOut". A null or empty list gives "".
     */
    public String getGoodsItemSellType(){
        if (CollectionUtils.isEmpty(buttonList)){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < buttonList.size(); i++) {
            // Null buttons and unknown statuses map to "", so they leave empty segments: [selling,
            // null] gives "onSale|".
            builder.append(getButtonType(buttonList.get(i)));
            if (i != buttonList.size() - 1){
                builder.append("|");
            }
        }
        return builder.toString();
    }

    /**
     * Maps the five StyleButton status constants to fixed labels; any other value returns "".
     */
    private String getButtonType(StyleButton buttonItem){
        if (buttonItem == null) return "";
        switch (buttonItem.status) {
            case StyleButton.STATUS_GOODS_SELLING:
                return "onSale";
            case StyleButton.STATUS_GOODS_SELL_IN_FUTURE:
                return "preSell";
            case StyleButton.STATUS_GOODS_SOLD_OUT:
                return "soldOut";
            case StyleButton.STATUS_REMIND:
                return "soldOutRemind";
            case StyleButton.STATUS_SIMILAR:
                return "findSimilar";
            default:
                return "";
        }
    }

    /**
     * Has its own version id so it can be written as part of a serialized GoodsItem.
     */
    public static class Image implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName(value = "url")
        public String url;
        @SerializedName(value = "width")
        public int width;
        @SerializedName(value = "height")
        public int height;
        @SerializedName(value = "title")
        public String title;
    }

    public static class Video implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("url")
        public String url;
        @SerializedName("index")
        public int index;
        @SerializedName("iconUrl")
        public String iconUrl;
    }
}
