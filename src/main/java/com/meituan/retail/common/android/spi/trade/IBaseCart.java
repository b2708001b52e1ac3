package com.meituan.retail.common.android.spi.trade;

/**
 * One cart (a cart type at a POI), as ITradeProvider.getCart gives it.
 */
public interface IBaseCart {
    /**
     * Asks the cart server for the count again; it arrives through CartCountManager.setCartCount.
     */
    void refreshCount();
}
