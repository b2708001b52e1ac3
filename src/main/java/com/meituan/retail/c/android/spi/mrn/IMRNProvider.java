package com.meituan.retail.c.android.spi.mrn;

import com.meituan.retail.c.android.model.cart.SkuQuantity;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartDisplayInfo;

import java.util.List;

/**
 * The React Native side of the cart: told of each change so that its pages hear it. Found through
 * ServiceLoader (META-INF/services).
 */
public interface IMRNProvider {
    void notifyCartCountChanged(int storeType, int count);

    void notifyCartSkuQuantityChanged(List<SkuQuantity> skuQuantities);

    void notifyCartChanged(CartDisplayInfo cartDisplayInfo, boolean result, int code, String msg);
}
