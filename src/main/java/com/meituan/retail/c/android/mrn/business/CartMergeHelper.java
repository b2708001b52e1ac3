package com.meituan.retail.c.android.mrn.business;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;

/**
 * RETCart's loginAndMerge: signs the user in when needed (the login page), then has the cart
 * server move the goods this device added as a guest into the user's cart.
 */
public final class CartMergeHelper {

    public interface Callback {
        void onMergeCartSuccess();

        void onMergeCartFail();

        void onLoginFail();

        void onLoginSuccess();
    }

    private CartMergeHelper() {
    }

    static void loginAndMerge(final Callback callback) {
        final RetailAccountManager accountManager = RetailAccountManager.getInstance();
        if (accountManager.isLogin()) {
            ShoppingCartManager.getInstance().merge(callback);
            return;
        }
        accountManager.addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onLogin(RetailAccount account) {
                accountManager.removeOnAccountChangeListener(this);
                callback.onLoginSuccess();
                ShoppingCartManager.getInstance().merge(callback);
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onUpdate(RetailAccount account) {
            }

            @Override
            public void onLoginCanceled() {
                accountManager.removeOnAccountChangeListener(this);
                callback.onLoginFail();
            }
        });
        accountManager.login();
    }
}
