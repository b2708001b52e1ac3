/*
 * Calls BarCodeCashierAPI.open with the request's Activity and 0. A context that is not an
 * Activity does nothing, and any exception from the open call is swallowed, so the route still
 * completes.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.android.barcodecashier.BarCodeCashierAPI;

/**
 * 条形码付款
 */
public class BarCodeCashierAction extends BaseUriAction {

    @Override
    public void openUri(Context context, Uri uri) {
        if (context instanceof Activity) {
            try {
                BarCodeCashierAPI.open((Activity) context, 0);
            } catch (Exception e) {
                //ignore it
            }
        }
    }
}
