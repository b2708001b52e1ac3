/*
 * Looks up service implementations through java.util.ServiceLoader and wraps the trade provider to
 * get carts and the cart manager. Each lookup creates a new loader, so each call can return a new
 * provider instance. The helper methods return null when no ITradeProvider can be loaded.
 */
package com.meituan.retail.common.android.spi;

import android.support.annotation.Nullable;

import com.meituan.retail.common.android.spi.trade.IBaseCart;
import com.meituan.retail.common.android.spi.trade.ITradeProvider;
import com.meituan.retail.sdk.android.spi.trade.goods.ISelectGoodsSpecsProvider;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class ServiceProvider {
  /**
   * This is consulted only when loading throws, not when no provider is found.
   */
  private static FallbackLocator fallback;

  @Nullable
  public static ISelectGoodsSpecsProvider getSelectGoodsSpecsProvider() {
    return getService(ISelectGoodsSpecsProvider.class);
  }

  public static ICartManager getCartManager() {
    LogUtils2.log("ServiceProvider", "ServiceProvider --- getCartManager()");
    ITradeProvider iTradeProvider = getService(ITradeProvider.class);
    if (iTradeProvider != null) {
      LogUtils2.log("ServiceProvider", "ServiceProvider --- getCartManager() 获取到对象");
      return iTradeProvider.getCartManage();
    } else {
      return null;
    }
  }

  /**
   * Returns the first registered implementation, or null for a null class or when nothing is
   * registered.
   */
  public static <T> T getService(Class<T> service) {
    if (service == null) {
      return null;
    }
    try {
      // The service class's own class loader is used to search for provider configuration files.
      ServiceLoader<T> loader =
          ServiceLoader.load(service, service.getClassLoader());
      Iterator<T> iterator = loader.iterator();
      if (iterator.hasNext()) {
        LogUtils2.log("ServiceProvider", "ServiceProvider 找到对象");
        return iterator.next();
      }
    } catch (Throwable e) {
      // Provider instantiation happens lazily in next(), so a failing constructor is also caught
      // here and sent to the fallback.
      if (fallback != null) {
        return fallback.getService(service);
      }
    }

    return null;
  }

  public static IBaseCart getCart(int cartType, long poiId) {
    LogUtils2.log("ServiceProvider", "ServiceProvider --- getCart()" + cartType + "  poi :  " + poiId);
    ITradeProvider iTradeProvider = getService(ITradeProvider.class);
    if (iTradeProvider != null) {
      LogUtils2.log("ServiceProvider", "ServiceProvider --- getCart() 找到对象");
      return iTradeProvider.getCart(cartType, poiId);
    } else {
      return null;
    }
  }

}
