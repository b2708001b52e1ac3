package com.meituan.retail.sdk.android.spi.trade.goods;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.goods.CartItem;

/**
 * 选择商品规格接口
 */
@Keep
public interface ISelectGoodsSpecsProvider {

    /**
     * 商品选择规格
     *
     * @param sku                        sku信息
     * @param goodsSpecsCallback         结果回调
     * @param goodsInfoRequestDataSource 数据来源
     */
    void showSelectGoodsSpecs(@NonNull final CartItem sku,
                              @Nullable GoodsSpecsCallback goodsSpecsCallback,
                              int goodsInfoRequestDataSource);
}
