/*
 * Caches cart item counts per cart type and POI and fans changes out to listeners. A listener
 * registered with addCountListener gets the cached count at once, or a refresh is requested from
 * the cart. setCartCount stores the value, notifies every listener of that cart type, and then
 * informs the MRN provider if one is registered.
 */
package com.meituan.retail.common.android.spi.trade;

import com.meituan.retail.c.android.spi.trade.func.Consumer;
import com.meituan.retail.c.android.spi.trade.func.CartCountListener;
import com.meituan.retail.common.android.spi.ServiceProvider;
import com.meituan.retail.c.android.spi.mrn.IMRNProvider;

import java.util.HashMap;
import java.util.Map;

public class CartCountManager {

  private CallbackRegistry<CartCountListener> cartCountListeners = new CallbackRegistry<>();
  private CallbackRegistry<Object> observers = new CallbackRegistry<>();

  /**
   * Keys come from cartKey, for example type 1 and poiId 42 give "1_42".
   */
  private Map<String, Integer> cartCounts = new HashMap<>();

  private CartCountManager() {
    //单例,禁止实例化
  }

  /**
   * 单例模式，全局只有一个
   */
  public static CartCountManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void addCountListener(int cartType, long poiId, CartCountListener listener) {
    if (listener == null) {
      return;
    }
    cartCountListeners.add(cartType, listener);
    // Listeners are stored by cart type only, so they also receive counts set for other POIs of
    // the same type.
    Integer count = cartCounts.get(cartKey(cartType, poiId));
    if (count == null) {
      //主动发送一个请求, 刷新数据
      IBaseCart onlineCart = ServiceProvider.getCart(cartType, poiId);
      // When no trade provider is registered, nothing is requested and the listener waits for a
      // later setCartCount.
      if (onlineCart != null) {
        onlineCart.refreshCount();
      }
    } else {
      // The cached value is delivered synchronously, during the add call.
      listener.onCartCountChanged(count);
    }
  }

  private String cartKey(int cartType, long poiId) {
    return cartType + "_" + poiId;
  }

  public void removeCountListener(int cartType, CartCountListener listener) {
    // No poiId is needed because listeners are grouped by cart type alone.
    cartCountListeners.remove(cartType, listener);
  }

  public void setCartCount(final int cartType, final long poiId, final int count) {
    cartCounts.put(cartKey(cartType, poiId), count);
    // The count is stored before listeners run, so getCartCount inside a listener already sees the
    // new value.
    cartCountListeners.forEach(cartType, new Consumer<CartCountListener>() {
      @Override
      public void accept(CartCountListener cartCountListener) {
        cartCountListener.onCartCountChanged(count);
      }
    });
    // The MRN provider is looked up again on every change.
    IMRNProvider mrnProvider = ServiceProvider.getService(IMRNProvider.class);
    if (mrnProvider != null) {
      mrnProvider.notifyCartCountChanged(cartType, count);
    }
  }

  public int getCartCount(int cartType, long poiId) {
    Integer count = cartCounts.get(cartKey(cartType, poiId));
    // An unknown cart and POI pair reads as 0.
    return count == null ? 0 : count;
  }

  /**
   * 遵循了惰性初始化原则 只在调用getInstance方法时才会加载INSTANCE
   */
  private static class InstanceHolder {
    /**
     * The JVM runs class initialization once, the first time getInstance touches this holder.
     */
    private static final CartCountManager INSTANCE = new CartCountManager();
  }


}
