package com.meituan.retail.sdk.android.spi.trade.shoppingcart;

/**
 * Marker interface with no methods, registered with ICartManager.addEventStatusListener and
 * removed with removeEventStatusListener.
 */
public interface EventStatusListener {

}
