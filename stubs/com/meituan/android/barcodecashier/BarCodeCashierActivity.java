// Stand-in for the barcode cashier (a billing service that can't be had): after the payment password
// (PasswordVerifyActivity) it shows the pay code the pay server issues for the user, for the shop to scan.
// Cancelling the password closes it.
package com.meituan.android.barcodecashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.password.PayErrorHandler;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;
import com.meituan.android.paybase.retrofit.PayRequest;

import java.util.Collections;

public class BarCodeCashierActivity extends BaseActivity {
    static final int REQUEST_PASSWORD = 1;
    /** The barcode cashier's scene for the password page. */
    static final int SCENE = 7;

    private TextView code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = new TextView(this);
        code.setId(R.id.cashier__pay_code);
        code.setGravity(Gravity.CENTER);
        code.setTextSize(28);
        setContentView(code);
        if (savedInstanceState == null) {
            PasswordVerifyActivity.startForResult(this, null, SCENE, REQUEST_PASSWORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PASSWORD) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        PayRequest.post("/api/barcode/paycode", Collections.singletonMap("verify_token",
                data.getStringExtra(PasswordVerifyActivity.RESULT_VERIFY_TOKEN)), new PayRequest.PayCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                code.setText(result.get("pay_code").getAsString());
            }

            @Override
            public void onFail(Exception e) {
                PayErrorHandler.showError(BarCodeCashierActivity.this, e);
            }
        });
    }
}
