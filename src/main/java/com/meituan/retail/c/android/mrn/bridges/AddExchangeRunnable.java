package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.ReadableMap;

/**
 * Defers ShoppingCartModule.runAddExchange. It holds no promise, so it reports nothing back to
 * JS.
 */
final class AddExchangeRunnable implements Runnable {
    private final ReadableMap map;

    private AddExchangeRunnable(ReadableMap map) {
        this.map = map;
    }

    public static Runnable create(ReadableMap map) {
        return new AddExchangeRunnable(map);
    }

    @Override
    public void run() {
        ShoppingCartModule.runAddExchange(map);
    }
}
