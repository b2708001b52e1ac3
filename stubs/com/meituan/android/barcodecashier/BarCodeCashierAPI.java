// Stand-in for the barcode cashier SDK's entry (outside code): opens its pay-code screen.
package com.meituan.android.barcodecashier;

import android.app.Activity;
import android.content.Intent;

public final class BarCodeCashierAPI {

    private BarCodeCashierAPI() {
    }

    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BarCodeCashierActivity.class), requestCode);
    }
}
