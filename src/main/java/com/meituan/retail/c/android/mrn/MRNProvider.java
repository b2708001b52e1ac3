/*
 * Implements the cart notification SPI by forwarding each event straight to MrnBridge, which turns
 * it into a JSON event published to the JS side.
 */
package com.meituan.retail.c.android.mrn;

import android.support.annotation.Keep;

import com.meituan.retail.c.android.model.cart.SkuQuantity;
import com.meituan.retail.c.android.spi.mrn.IMRNProvider;

import java.util.List;

@Keep
public class MRNProvider implements IMRNProvider {

    @Override
    public void notifyCartCountChanged(int storeType, int count) {
        MrnBridge.publishCartCount(storeType, count);
    }

    @Override
    public void notifyCartSkuQuantityChanged(List<SkuQuantity> skuQuantities) {
        MrnBridge.publishCartQuantities(skuQuantities);
    }

    @Override
    public void notifyCartChanged(com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartDisplayInfo cartDisplayInfo,
                                  boolean result, int code, String msg) {
        // A null display info sends empty strings for all three values; MrnBridge then leaves out
        // from because it is empty.
        String source = (cartDisplayInfo == null) ? "" : cartDisplayInfo.getSource();
        String type = (cartDisplayInfo == null) ? "" : cartDisplayInfo.getType();
        String from = (cartDisplayInfo == null) ? "" : cartDisplayInfo.getFrom();

        // Arguments go in the bridge's order, with from before type, which differs from the order
        // they are read above.
        MrnBridge.publishCartChanged(source, from, type, result, code, msg);
    }
}
