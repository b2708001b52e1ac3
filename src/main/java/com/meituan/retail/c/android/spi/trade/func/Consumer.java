package com.meituan.retail.c.android.spi.trade.func;

/**
 * Takes one value; CallbackRegistry hands each registered callback to it.
 */
public interface Consumer<T> {
    void accept(T t);
}
