/*
 * Single-method callback for the spec picker; the chosen item arrives untyped as Object.
 */
package com.meituan.retail.sdk.android.spi.trade.goods;

/**
 * 选择商品规格返回结果
 */
public interface GoodsSpecsCallback {
    void onCallback(Object originFullSkuItem);
}
