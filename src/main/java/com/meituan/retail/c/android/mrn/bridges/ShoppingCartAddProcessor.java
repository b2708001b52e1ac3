package com.meituan.retail.c.android.mrn.bridges;

import android.support.annotation.UiThread;

import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.model.cart.CartOption;
import com.meituan.retail.common.android.spi.ServiceProvider;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.CartRequest;
import com.meituan.retail.sdk.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.c.android.utils.LogUtils2;

public class ShoppingCartAddProcessor {
    private static String TAG = "ShoppingCartAddProcessor";

    /**
     * Must run on the UI thread. A null request rejects the promise at once and makes no cart call.
     */
    @UiThread
    public static void process(CartRequest request, ICartManager.CartGoodsBase cartGoodsBase, Promise promise) {
        if (request == null) {
            promise.reject("-1", "request == null can not add goods item to shopping cart!!!");
            return;
        }

        // If no cart manager is provided, the promise is rejected with code "-1" and the goods are
        // not added.
        ICartManager cartManager = ServiceProvider.getCartManager();
        if (cartManager != null) {
            LogUtils2.debug(TAG, "addCart");
            CartOption cartOption = request.getCartInfo();
            // The cart server's answer settles the promise; after a successful add the caller's
            // callback (the fly-to-cart animation) runs first.
            ICartManager.Callback callback = (success, code, msg) -> {
                if (!success) {
                    promise.reject(String.valueOf(code), msg);
                    return;
                }
                if (cartGoodsBase instanceof ICartManager.ICartCallback) {
                    ((ICartManager.ICartCallback) cartGoodsBase).onSuccess();
                }
                promise.resolve(true);
            };
            // The same callback object is set on the option and passed to addGoods.
            cartOption.setCallback(callback);
            cartManager.addGoods(request, callback);
        } else {
            LogUtils2.error(TAG, "cartManager == null can not add goods item to shopping cart!!!");
            promise.reject("-1", "cartManager == null can not add goods item to shopping cart!!!");
        }
    }

}
