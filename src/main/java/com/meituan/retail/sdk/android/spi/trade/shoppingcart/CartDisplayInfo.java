/*
 * Read-only wrapper over a CartOption that exposes its type, source and from values. When the
 * option is null, each getter returns "" instead of throwing.
 */
package com.meituan.retail.sdk.android.spi.trade.shoppingcart;

public class CartDisplayInfo {
    private com.meituan.retail.c.android.model.cart.CartOption cartInfo;

    public CartDisplayInfo(com.meituan.retail.c.android.model.cart.CartOption cartInfo) {
        this.cartInfo = cartInfo;
    }

    public String getType() {
        if (cartInfo == null) {
            return "";
        }
        // A non-null option passes its value through unchanged, which may itself be null.
        return cartInfo.getType();
    }

    public String getSource() {
        if (cartInfo == null) {
            return "";
        }
        return cartInfo.getSource();
    }

    public String getFrom() {
        if (cartInfo == null) {
            return "";
        }
        return cartInfo.getFrom();
    }

}
