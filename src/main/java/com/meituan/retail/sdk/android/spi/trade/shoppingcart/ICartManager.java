package com.meituan.retail.sdk.android.spi.trade.shoppingcart;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Keep holds this interface's name and members through code shrinking, so implementations can
 * still find it by name.
 */
@Keep
public interface ICartManager {
    /**
     * 加入购物车
     */
    <T extends CartGoodsBase> void addGoods(CartRequest cartRequest, T goods);

    /**
     * 获取池内sku能力
     */
    List<Long> getAvailableSkuIds();

    interface CartGoodsBase {
    }

    /**
     * Goods passed to addGoods must implement CartGoodsBase, directly or through CartGoods.
     */
    interface CartGoods extends CartGoodsBase {
    }

    /**
     * The answer to one add: the cart manager calls the request option's callback once the cart
     * server has answered (code 0 and the server's message on success).
     */
    interface Callback extends CartGoodsBase {
        void onResult(boolean success, int code, String msg);
    }

    /**
     * What the caller does after a successful add (the RN module's fly-to-cart animation).
     */
    interface ICartCallback extends CartGoodsBase {
        void onSuccess();
    }

    /**
     * 添加 状态事件 监听器
     */
    void addEventStatusListener(final EventStatusListener listener);

    /**
     * 移除 状态事件 监听器
     */
    void removeEventStatusListener(final EventStatusListener listener);


    /**
     * 添加 购物车状态变化 监听器
     *
     * @param observer 监听器
     */
    void addObserver(CartObserver observer);

    /**
     * 移除 购物车状态变化 监听器
     *
     * @param observer 监听器
     */
    void removeObserver(CartObserver observer);
}
