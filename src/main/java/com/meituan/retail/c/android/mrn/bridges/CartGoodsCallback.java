/*
 * Packages a ShoppingCartModule and the JS-supplied ReadableMap as an ICartManager.CartGoodsBase.
 * The constructor is private, so this can only be obtained through create, and the class declares
 * no methods beyond that factory.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.ReadableMap;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;

final class CartGoodsCallback implements ICartManager.CartGoodsBase {
    private final ShoppingCartModule module;
    private final ReadableMap map;

    private CartGoodsCallback(ShoppingCartModule module, ReadableMap map) {
        this.module = module;
        this.map = map;
    }

    public static ICartManager.CartGoodsBase create(ShoppingCartModule module, ReadableMap map) {
        return new CartGoodsCallback(module, map);
    }
}
