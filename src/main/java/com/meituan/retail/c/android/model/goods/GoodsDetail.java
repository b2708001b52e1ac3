/*
 * Gson-mapped product detail payload made of styled texts, buttons, tags, images, a video and a
 * countdown, mostly as plain public fields. The computed part is the spec-area line.
 * getSpecAreaText picks the offline or online builder by isOffLine, and both builders read spec,
 * quantity, unit, loose and service fields, turning nulls into empty strings so the result is
 * never null. The nested GroupPurchase, ImageService and Video classes hold sub-objects of the
 * same payload.
 */
package com.meituan.retail.c.android.model.goods;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsDetail {
    @SerializedName(value = "titleTag")
    public ImageService titleTag;
    /**
     * The Java name differs from the JSON key here, as it also does for globalImg, propertyMap,
     * downPriceTags, subStatus, serviceName and description, so search by key when tracing server
     * data.
     */
    @SerializedName(value = "serviceDeclarationPicUrl")
    public ImageService imageService;
    @SerializedName(value = "selectedSkuSpecList")
    public List<SkuSpecChoices> selectedSkuSpecList;
    @SerializedName(value = "sellUnit")
    public StyleText sellUnit;
    @SerializedName(value = "sellPrice")
    public StyleText sellPrice;
    @SerializedName(value = "dashPrice")
    public StyleText dashPrice;
    @SerializedName(value = "bookText")
    public StyleText bookText;
    @SerializedName(value = "looseText")
    public StyleText looseText;
    @SerializedName(value = "prepareMealTimeDesc")
    @Nullable
    public StyleText prepareMealTimeDesc;
    /**
     * The key is propertyMap, but the value is read as a list rather than a map.
     */
    @SerializedName(value = "propertyMap")
    public List<Object> textDetailList;
    @SerializedName(value = "groupPurchaseText")
    public GroupPurchase groupPurchaseText;
    @SerializedName(value = "sellButton")
    public StyleButton sellButton;
    @SerializedName(value = "buyNowButton")
    public StyleButton buyNowButton;
    @SerializedName(value = "subscription")
    public boolean subscriptionEnabled;
    @SerializedName(value = "skuTitle")
    public StyleText skuTitle;
    @SerializedName(value = "skuSubTitle")
    public StyleText skuSubTitle;
    @SerializedName(value = "globalImg")
    public ImageService fImg;
    @SerializedName(value = "specialTopic")
    public List<Object> specialTopicList;
    @SerializedName(value = "poiId")
    public int poiId;
    @SerializedName(value = "orderMax")
    public int orderMax;
    @SerializedName(value = "process")
    public boolean process;
    @SerializedName(value = "strategy")
    public String strategy;
    @SerializedName(value = "orderNum")
    public String orderNum;
    @SerializedName(value = "minNum")
    public String minNum;
    @SerializedName(value = "buyUnit")
    public String buyUnit;
    @SerializedName(value = "buyStep")
    public String buyStep;
    @SerializedName(value = "similar")
    public boolean similar;
    @SerializedName(value = "spec")
    public String spec;
    @SerializedName(value = "productTags")
    public ArrayList<StyleText> productTags;
    @SerializedName(value = "sellPoints")
    public ArrayList<Object> sellPoints;
    /**
     * The class has a no-arg constructor, so when the key is absent Gson keeps this initial false
     * and getSpecAreaText takes the online path.
     */
    @SerializedName(value = "isOffLine")
    public boolean isOffLine = false;
    @SerializedName(value = "loose")
    public boolean loose;
    @SerializedName(value = "weight")
    public String weight;
    @SerializedName(value = "choiceEnable")
    public boolean choiceEnable;
    @SerializedName(value = "beforeTitleTags")
    public ArrayList<StyleText> beforeTitleTags;
    @SerializedName(value = "downPriceTags")
    public ArrayList<StyleText> afterPriceTags;
    @SerializedName(value = "stockTightTag")
    public StyleText stockTightTag;
    @SerializedName(value = "specLimitText")
    public ClickText specLimitText;
    @SerializedName(value = "limitTag")
    public StyleText limitTag;
    @SerializedName(value = "video")
    public Video video;
    @SerializedName(value = "subStatus")
    public boolean subscribed;
    @SerializedName(value = "serviceName")
    public String processServiceName;
    @SerializedName(value = "dineTipImage")
    public ImageService dineTipImage;
    @SerializedName(value = "v2Tags")
    public ArrayList<StyleTag> v2Tags;
    @SerializedName(value = "tipBar")
    public StyleText tipBar;
    @SerializedName(value = "description")
    public List<Object> picTextDescList;
    @SerializedName(value = "picUrls")
    public ArrayList<String> picUrls;
    @SerializedName(value = "deliverySlogans")
    public ArrayList<Object> deliverySlogans;

    @SerializedName(value = "groupTagTextList")
    public ArrayList<Object> groupTagTextList;
    @SerializedName(value = "styleMap")
    public Map<String, Style> styleMap;
    @SerializedName("countdownVO")
    public Countdown countdownVO;
    @SerializedName("deliveryText1")
    public StyleText deliveryText1;
    @SerializedName("deliveryText2")
    public StyleText deliveryText2;

    /**
     * True only when the declaration image exists and its url is non-empty; a null object, a null
     * url or an empty url all give false.
     */
    public boolean isImageServiceExist() {
        return imageService != null && !TextUtils.isEmpty(imageService.url);
    }

    public static class Video {
        @SerializedName("url")
        public String url;
        @SerializedName("index")
        public int index;
        @SerializedName("iconUrl")
        public String iconUrl;
    }

    /**
     * The result depends on isOffLine. For example, isOffLine false, minNum "1", buyUnit "box" and
     * no specs or service give " x1box".
     */
    @NonNull
    public String getSpecAreaText() {
        if (isOffLine) {
            return getOffLineGoodsSpecAreaText();
        }
        return getOnLineGoodsSpecAreaText();
    }

    /**
     * Loose offline goods show only the weight. Other offline goods show spec, " x", orderNum and
     * buyUnit with no space before the unit, so "500g", "2" and "bag" give "500g x2bag". If every
     * part is null, the result is " x".
     */
    @NonNull
    private String getOffLineGoodsSpecAreaText() {
        if (loose) {
            return StringUtils.nullToEmpty(weight);
        } else {
            return new StringBuilder().append(StringUtils.nullToEmpty(spec))
                    .append(" x")
                    .append(StringUtils.nullToEmpty(orderNum))
                    .append(StringUtils.nullToEmpty(buyUnit))
                    .toString();
        }
    }

    /**
     * Online goods use minNum, unlike the offline builder, which uses orderNum. For example, specs
     * "L Red", minNum "1", buyUnit "box" and service "Sliced" give "L Red x1box Sliced". When
     * loose is true, the spec prefix and " x" are dropped, giving "1box Sliced".
     */
    @NonNull
    private String getOnLineGoodsSpecAreaText() {
        String selectedAmount = StringUtils.nullToEmpty(minNum) + StringUtils.nullToEmpty(buyUnit);
        String service = StringUtils.nullToEmpty(processServiceName);
        if (!loose) {
            selectedAmount = getSelectedSpecs() + " x" + selectedAmount;
        }
        // The service is appended only when it is non-empty, so no trailing space appears without
        // one.
        if (!service.isEmpty()) {
            selectedAmount += " " + service;
        }
        return selectedAmount;
    }

    /**
     * Joins the attrValue of each non-null entry with a non-empty attrValue, using single spaces.
     * A null or empty list yields "".
     */
    @NonNull
    private String getSelectedSpecs() {
        List<SkuSpecChoices> list = CollectionUtils.emptyIfNull(selectedSkuSpecList);
        StringBuilder specs = new StringBuilder();
        boolean firstSpec = true;
        for (SkuSpecChoices spec : list) {
            if (spec != null && !TextUtils.isEmpty(spec.attrValue)) {
                // firstSpec changes only when a value is actually appended, so skipped leading
                // entries leave no stray space. For example, [null, "", "L", "Red"] gives "L Red".
                if (!firstSpec) {
                    specs.append(" ");
                }
                specs.append(spec.attrValue);
                firstSpec = false;
            }
        }
        return specs.toString();
    }

    /**
     * Group-purchase block: an id, styled copy, price and unit texts, an icon image, a style id
     * and a clickable jump text.
     */
    public static class GroupPurchase {
        @SerializedName(value = "id")
        public int id;
        @SerializedName(value = "copyWriting")
        public StyleText copyWriting;
        @SerializedName(value = "iconUrl")
        public ImageService iconUrl;
        @SerializedName(value = "priceText")
        public StyleText priceText;
        @SerializedName(value = "sellPrice")
        public StyleText sellPrice;
        @SerializedName(value = "unitText")
        public StyleText unitText;
        @SerializedName(value = "styleId")
        public String styleId;
        @SerializedName(value = "jumpUrl")
        public ClickText jumpUrl;
    }

    /**
     * Image reference with url, title, pixel size and style id. GoodsInfo.titleTag also uses this
     * type, and it is Serializable so it can be written with a serialized enclosing object.
     */
    public static class ImageService implements Serializable {
        @SerializedName(value = "styleId")
        public String styleId;
        @SerializedName(value = "url")
        public String url;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "width")
        public int width;
        @SerializedName(value = "height")
        public int height;
        @SerializedName(value = "iretail")
        public String iretail;
    }
}
