/*
 * Holds an add-to-cart request until the Runnable runs, when run passes it to ShoppingCartModule's
 * static runAddCart. Because that method is static, the module instance is passed to it as an
 * argument. The caller decides when and where to run it.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * Defers ShoppingCartModule.runAddCart, handing it the module, map and promise captured at
 * creation.
 */
final class AddCartRunnable implements Runnable {
    private final ShoppingCartModule module;
    private final ReadableMap map;
    private final Promise promise;

    private AddCartRunnable(ShoppingCartModule module, ReadableMap map, Promise promise) {
        this.module = module;
        this.map = map;
        this.promise = promise;
    }

    public static Runnable create(ShoppingCartModule module, ReadableMap map, Promise promise) {
        return new AddCartRunnable(module, map, promise);
    }

    @Override
    public void run() {
        ShoppingCartModule.runAddCart(module, map, promise);
    }
}
