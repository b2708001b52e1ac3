/*
 * Carries one CartItem and its JS promise until the Runnable runs. Nothing here settles the
 * promise, so resolving or rejecting it is left entirely to runSelectGoodsAttributes.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.model.goods.CartItem;

/**
 * Defers goods-attribute selection for one CartItem, passing the promise on to
 * ShoppingCartModule.runSelectGoodsAttributes.
 */
final class GoodsAttributesRunnable implements Runnable {
    private final CartItem goods;
    private final Promise promise;

    private GoodsAttributesRunnable(CartItem goods, Promise promise) {
        this.goods = goods;
        this.promise = promise;
    }

    public static Runnable create(CartItem goods, Promise promise) {
        return new GoodsAttributesRunnable(goods, promise);
    }

    @Override
    public void run() {
        ShoppingCartModule.runSelectGoodsAttributes(goods, promise);
    }
}
