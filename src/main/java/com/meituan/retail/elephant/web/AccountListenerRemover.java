/*
 * Wraps an account-change listener in a JsHandler.b whose a() unregisters it from the
 * RetailAccountManager singleton. JsbBridgeHandler hands one to the callback's
 * setOnDestroyListener, so a pending login listener can be removed before any account event
 * arrives.
 */
package com.meituan.retail.elephant.web;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;

final class AccountListenerRemover implements com.dianping.titans.js.JsHandler.b {
    private final IAccountManager.OnAccountChangedListener listener;

    private AccountListenerRemover(IAccountManager.OnAccountChangedListener listener) {
        this.listener = listener;
    }
    @Override
    public void a() {
        RetailAccountManager.getInstance().removeOnAccountChangeListener(listener);
    }

    public static com.dianping.titans.js.JsHandler.b create(IAccountManager.OnAccountChangedListener listener) {
        return new AccountListenerRemover(listener);
    }
}
