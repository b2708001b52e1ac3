/*
 * Gson-mapped goods summary with prices, tags, buttons, limits and an optional process service.
 * Its accessors filter what Gson produced. getDownPriceTags drops null entries and entries with
 * null text, and getSellButton returns the first button or null. ProcessService exposes only
 * options with a non-empty attrValue, and isValid is true when at least one remains. Each filtered
 * list is built fresh on every call, so changes to it never reach the stored fields.
 */
package com.meituan.retail.c.android.model.goods;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsInfo {
    public static class ProcessService implements Serializable {

        /**
         * Kept private so readers go through getProcessOptionList, which filters out unusable
         * entries.
         */
        @SerializedName(value = "specList")
        private List<SkuSpecChoices> processOptionList;

        @SerializedName(value = "name")
        public String name;

        /**
         * Starts at 0 and is not annotated; no method shown here reads or bounds it.
         */
        public int mCurrentSelectedIndex = 0;

        @NonNull
        public List<SkuSpecChoices> getProcessOptionList() {
            // A null list from Gson becomes empty here, so the loop and isValid work without null
            // checks.
            List<SkuSpecChoices> list = CollectionUtils.emptyIfNull(processOptionList);
            List<SkuSpecChoices> result = new ArrayList<>(list.size());
            for (SkuSpecChoices item : list) {
                if (item == null || TextUtils.isEmpty(item.attrValue)) {
                    continue;
                }
                result.add(item);
            }
            return result;
        }

        /**
         * Rebuilds the filtered list on every call; a list whose entries all lack attrValue counts
         * as invalid.
         */
        public boolean isValid() {
            return !getProcessOptionList().isEmpty();
        }
    }

    @SerializedName(value = "skuTitle")
    public StyleText skuTitle;
    @SerializedName(value = "picDescription")
    public StyleText picDescription;
    @SerializedName(value = "titleTag")
    public GoodsDetail.ImageService titleTag;
    @SerializedName(value = "picUrl")
    public String picUrl;
    @SerializedName(value = "sellPrice")
    public StyleText sellPrice;
    @SerializedName(value = "dashPrice")
    public StyleText dashPrice;
    @SerializedName(value = "memberPrice")
    public StyleText memberPrice;
    @SerializedName(value = "downPriceTags")
    private List<StyleText> downPriceTags;
    @SerializedName(value = "underDownPriceTagsText")
    public StyleText underDownPriceTag;
    @SerializedName(value = "buttonList")
    public List<StyleButton> buttonList;
    @SerializedName(value = "orderMax")
    public int orderMax;
    @SerializedName(value = "buyStep")
    public String buyStep;
    @SerializedName(value = "minNum")
    public String minNum;
    /**
     * The skuId is a boxed Long, so it is null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName(value = "skuId")
    public Long skuId;
    @SerializedName(value = "loose")
    public boolean loose;
    @SerializedName(value = "spec")
    public String spec;
    @SerializedName(value = "sellUnit")
    public StyleText sellUnit;
    @SerializedName(value = "buyUnit")
    public String buyUnit;
    @SerializedName(value = "subStatus")
    public boolean subscribed;
    @SerializedName(value = "stockTightTag")
    public StyleText tightTag;
    @SerializedName("v2Tags")
    public ArrayList<StyleTag> v2Tags;
    @SerializedName(value = "processVO")
    public ProcessService processService;
    @SerializedName(value = "styleMap")
    public Map<String, Style> styleMap;
    @SerializedName(value = "limitTag")
    public StyleText limitTag;

    /**
     * Returns null for a null or empty buttonList; otherwise it returns element 0 even if that
     * element is null.
     */
    @Nullable
    public StyleButton getSellButton() {
        if (CollectionUtils.isEmpty(buttonList)) {
            return null;
        }
        return buttonList.get(0);
    }

    /**
     * Only a null text is dropped, so an entry whose text is empty is kept. For example, [null,
     * {text:null}, {text:""}] yields one element.
     */
    @NonNull
    public List<StyleText> getDownPriceTags() {
        List<StyleText> list = CollectionUtils.emptyIfNull(downPriceTags);
        List<StyleText> result = new ArrayList<>(list.size());
        for (StyleText item : list) {
            if (item == null || item.text == null) {
                continue;
            }
            result.add(item);
        }
        return result;
    }
}
