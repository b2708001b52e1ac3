/*
 * GoodsItem subclass that adds process-service data, a style map, store and origin SKU ids, and
 * combo-buy fields. The serviceName key is read as a boolean here, while GoodsDetail reads the
 * same key as a string.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;

import java.util.Map;

public class GoodsItemWithServiceInfo extends GoodsItem {

    /**
     * Distinct version id; streams of this subclass must match it to deserialize.
     */
    private static final long serialVersionUID = 4525353770293664048L;
    @SerializedName(value = "serviceName")
    public boolean serviceName;
    @SerializedName(value = "processVO")
    public GoodsInfo.ProcessService processContent;

    public Map<String, Style> styleMap;

    public long poiId;
    public long originSkuId;
    public String comboBuyTabId;
    public int comboBuyType;
}
