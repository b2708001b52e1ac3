package com.meituan.retail.c.android.spi.trade.func;

/**
 * Hears the goods count of a cart type (CartCountManager.addCountListener).
 */
public interface CartCountListener {
    void onCartCountChanged(int cartCount);
}
