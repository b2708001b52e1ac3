/*
 * Holds the values sent to the goods detail page. newBuilder(poiId, skuId) creates a Builder, and
 * build() passes it to the private constructor, which copies every field; the request then exposes
 * only getters. The Builder's other fields have no setters and are package-private, so only code
 * in this package can change them before build().
 */
package com.meituan.retail.common.android.widget.goodsitem.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class GoodsDetailRequest {

    private long poiId;
    private long skuId;
    private long timestamp;
    private long requestId;
    private String referPageModule;
    private long thirdCategoryId;
    private int typeId;

    private boolean routerFromRoot;

    /**
     * Builder values are copied here, so reassigning builder fields afterwards leaves an already
     * built request as it was.
     */
    private GoodsDetailRequest(@NonNull Builder builder) {
        this.poiId = builder.poiId;
        this.skuId = builder.skuId;
        this.sourceType = builder.sourceType;
        this.sourceCode = builder.sourceCode;
        this.extraTag = builder.extraTag;
        this.appTrace = builder.appTrace;
        this.strategy = builder.strategy;
        this.timestamp = builder.timestamp;
        this.requestId = builder.requestId;
        this.referPageModule = builder.referPageModule;
        this.sourceFlag = builder.sourceFlag;
        this.thirdCategoryId = builder.thirdCategoryId;
        this.typeId = builder.typeId;
        this.routerFromRoot = builder.routerFromRoot;
    }

    @NonNull
    public static Builder newBuilder(long poiId, long skuId) {
        return new Builder(poiId, skuId);
    }

    public long getPoiId() {
        return poiId;
    }

    public long getSkuId() {
        return skuId;
    }

    private int sourceType;
    private String sourceCode;
    private String extraTag;
    private String appTrace;
    private String strategy;
    private int sourceFlag;

    @Nullable
    public String getAppTrace() {
        return appTrace;
    }

    @Nullable
    public String getStrategy() {
        return strategy;
    }

    @Nullable
    public String getReferPageModule() {
        return referPageModule;
    }

    public long getThirdCategoryId() {
        return thirdCategoryId;
    }

    public int getTypeId() {
        return typeId;
    }

    public static class Builder {
        long poiId;
        long skuId;

        int sourceType;
        String sourceCode;
        String extraTag;
        String appTrace;
        String strategy;
        /**
         * -1 is the default for timestamp, request id, third category and type id;
         * GoodsDetailOpener sends the last two even when they are -1.
         */
        long timestamp = -1;
        long requestId = -1;
        String referPageModule;
        long thirdCategoryId = -1;
        int typeId = -1;
        /**
         * Unlike the other numeric fields, sourceFlag starts at 2, not at 0 or -1.
         */
        int sourceFlag=2;
        boolean routerFromRoot;

        public Builder(long poiId, long skuId) {
            this.poiId = poiId;
            this.skuId = skuId;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public GoodsDetailRequest build() {
            return new GoodsDetailRequest(this);
        }
    }
}
