/*
 * Declares the trade services that ServiceProvider loads by ServiceLoader. @Keep stops code
 * shrinking from removing or renaming the interface that the lookup depends on.
 */
package com.meituan.retail.common.android.spi.trade;

import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;

@Keep
public interface ITradeProvider {

  /**
   * CartCountManager calls refreshCount on the returned cart.
   */
  IBaseCart getCart(int cartType, long poiId);

  void showQuestionDialog(final FragmentActivity fa, final long amount, final boolean isEpay);

  /**
   * ServiceProvider.getCartManager returns this result directly.
   */
  ICartManager getCartManage();

}
