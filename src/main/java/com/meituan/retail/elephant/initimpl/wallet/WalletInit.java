/*
 * Startup step registered as "wallet"; its init only delegates to WalletPayConfig.initPay with the
 * application.
 */
package com.meituan.retail.elephant.initimpl.wallet;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class WalletInit extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        WalletPayConfig.initPay(app);
    }

    @Override
    public String getName() {
        return "wallet";
    }
}
