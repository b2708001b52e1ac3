/*
 * Describes one goods line for a cart add: count as text, promotion, sku, barcode, list position,
 * category, stall and processing service. Most setters return this, so an attribute can be built
 * in one chain and collected by CartOption. Fields with SerializedName map to those JSON keys. The
 * processing-service accessors derive display data from the attached GoodsInfo.ProcessService and
 * fall back to empty values when none is set.
 */
package com.meituan.retail.c.android.model.cart;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.goods.GoodsInfo;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;

import java.util.ArrayList;
import java.util.List;

public class CartGoodsAttribute {

    /**
     * 加购数量
     */
    @SerializedName("countStr")
    private String countStr;

    /**
     * 促销类型
     */
    @SerializedName("promotionType")
    private int promotionType;

    /**
     * 促销ID
     */
    @SerializedName("promotionId")
    private Long promotionId;

    /**
     * skuId
     */
    @SerializedName("skuId")
    private long skuId;

    /**
     * 加工商品信息
     */
    @SerializedName("serviceInfos")
    private List<ServiceInfo> serviceInfos;

    /**
     * 商品条码
     */
    private String barCode;

    /**
     * 商品列表下标
     */
    private long index;

    /**
     * 商品的所属分类ID
     */
    private long categoryId;

    /**
     * 档口ID
     */
    private long stallId;

    /**
     * Has no SerializedName and is left out of toString; only the processing-service accessors
     * below read it.
     */
    private GoodsInfo.ProcessService mProcessService;

    public CartGoodsAttribute() {
    }

    public CartGoodsAttribute(String countStr) {
        this.countStr = countStr;
    }

    /**
     * The other constructors leave promotionType at 0.
     */
    public CartGoodsAttribute(String countStr, int promoType) {
        this.countStr = countStr;
        this.promotionType = promoType;
    }

    /**
     * Sets no count; wraps both ids into one ServiceInfo, passing processId first and spuId
     * second.
     */
    public CartGoodsAttribute(String spuId, String processId) {
        ServiceInfo serviceInfo = new ServiceInfo(processId, spuId);
        addServiceInfos(serviceInfo);
    }

    public String getCountStr() {
        return countStr;
    }

    public CartGoodsAttribute setCountStr(String countStr) {
        this.countStr = countStr;
        return this;
    }

    /**
     * Same effect as setCountStr.
     */
    public CartGoodsAttribute setCount(String countStr) {
        this.countStr = countStr;
        return this;
    }

    /**
     * Stores the decimal text of the int, so 3 becomes "3".
     */
    public CartGoodsAttribute setCount(int countStr) {
        this.countStr = String.valueOf(countStr);
        return this;
    }

    /**
     * Null until an entry is added; otherwise the live list, so a caller's changes show in this
     * object.
     */
    public List<ServiceInfo> getServiceInfos() {
        return serviceInfos;
    }

    /**
     * Creates the list on first add, then appends every argument, duplicates and null included.
     */
    public CartGoodsAttribute addServiceInfos(ServiceInfo serviceInfos) {
        if (this.serviceInfos == null) {
            this.serviceInfos = new ArrayList<>();
        }
        this.serviceInfos.add(serviceInfos);
        return this;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public CartGoodsAttribute setPromotionType(int promotionType) {
        this.promotionType = promotionType;
        return this;
    }

    /**
     * Boxed, so null can stand for no id, while promotionType is a primitive that defaults to 0.
     */
    public Long getPromotionId() {
        return promotionId;
    }

    public CartGoodsAttribute setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
        return this;
    }

    public String getBarCode() {
        return barCode;
    }

    public CartGoodsAttribute setBarCode(String barCode) {
        this.barCode = barCode;
        return this;
    }

    public long getIndex() {
        return index;
    }

    public CartGoodsAttribute setIndex(long index) {
        this.index = index;
        return this;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public CartGoodsAttribute setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public long getStallId() {
        return stallId;
    }

    public CartGoodsAttribute setStallId(long stallId) {
        this.stallId = stallId;
        return this;
    }

    public long getSkuId() {
        return skuId;
    }

    public CartGoodsAttribute setSkuId(long skuId) {
        this.skuId = skuId;
        return this;
    }

    public GoodsInfo.ProcessService getProcessService() {
        return mProcessService;
    }

    /**
     * An empty string rather than null when no service is attached.
     */
    public String getProcessServiceName() {
        return mProcessService == null ? "" : mProcessService.name;
    }

    public List<SkuSpecChoices> getProcessServiceList() {
        // A fresh empty list when no service is attached, so adding to it changes nothing here.
        return mProcessService == null ? new ArrayList<>() : mProcessService.getProcessOptionList();
    }

    /**
     * Index 0 is used without a service. If the index is not below the list size, for example
     * index 2 with two options, a new empty SkuSpecChoices is returned.
     */
    public SkuSpecChoices getCurrentSelectedChoice() {
        int currentIndex = mProcessService == null ? 0 : mProcessService.mCurrentSelectedIndex;
        if (currentIndex < getProcessServiceList().size()) {
            return getProcessServiceList().get(currentIndex);
        }
        return new SkuSpecChoices();
    }

    public void setProcessService(GoodsInfo.ProcessService processService) {
        mProcessService = processService;
    }

    /**
     * Leaves out mProcessService.
     */
    @Override
    public String toString() {
        return "GoodsAttribute{"
                + "countStr='" + countStr + '\''
                + ", promotionType=" + promotionType
                + ", promotionId=" + promotionId
                + ", skuId=" + skuId
                + ", serviceInfos=" + serviceInfos
                + ", barCode='" + barCode + '\''
                + ", index=" + index
                + ", categoryId=" + categoryId
                + ", stallId=" + stallId
                + '}';
    }
}
