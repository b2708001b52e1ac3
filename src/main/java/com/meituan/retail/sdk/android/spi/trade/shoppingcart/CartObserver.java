/*
 * Marker interface with no methods, passed to ICartManager.addObserver and removeObserver.
 */
package com.meituan.retail.sdk.android.spi.trade.shoppingcart;

public interface CartObserver {
    //定义购物车变化的观察者
}
