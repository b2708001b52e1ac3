// Stand-in for the cashier (the pay SDK's checkout screen, a billing service that can't be had): the activity behind
// examplepay://cashier/launch and meituanpayment://cashier/launch (trade_number, pay_token, extra_data), and of face
// pay's examplepayment://facepay.example/openfacepay (the route's query), which it serves the same way. It shows the
// order from the pay server, asks for the payment password (PasswordVerifyActivity) and pays with the one-time verify
// token. It answers RESULT_OK with "result" 1 only when the pay server says paid, which needs the order set payable
// by a test's own call (server.PayEndpoints.allowPayment): no start, setting or key makes it pay. A refused payment
// answers RESULT_FIRST_USER with "result" 0; quitting answers RESULT_CANCELED, after the retention dialog when the
// order has one.
package com.meituan.android.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.login.a;
import com.meituan.android.paybase.password.PayErrorHandler;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.PayRequest;
import com.meituan.android.paycommon.lib.DetainmentDialogHelper;
import com.meituan.android.paycommon.lib.DetainmentDialogInfo;

import java.util.HashMap;
import java.util.Map;

public class CashierActivity extends BaseActivity implements DetainmentDialogHelper.DetainmentCallback {
    public static final int RESULT_FAILED = RESULT_FIRST_USER;
    static final int REQUEST_PASSWORD = 1;
    /** The cashier's scene for the password page. */
    static final int SCENE = 5;

    private String tradeNumber;
    private String payToken;
    private String extraData;
    private LinearLayout content;
    private TextView subject;
    private TextView amount;
    private Button pay;
    private DetainmentDialogInfo detainment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cashier__title);
        Uri uri = getIntent().getData();
        tradeNumber = uri == null ? null : uri.getQueryParameter("trade_number");
        payToken = uri == null ? null : uri.getQueryParameter("pay_token");
        extraData = uri == null ? null : uri.getQueryParameter("extra_data");
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        subject = new TextView(this);
        amount = new TextView(this);
        amount.setTextSize(32);
        pay = new Button(this);
        pay.setId(R.id.cashier__pay);
        pay.setText(R.string.cashier__pay);
        pay.setEnabled(false);
        pay.setOnClickListener(v -> askPassword());
        content.addView(subject);
        content.addView(amount);
        content.addView(pay);
        setContentView(content);
        if (tradeNumber == null || payToken == null) {
            answer(RESULT_FAILED, 0);
            return;
        }
        PayRequest.post("/api/cashier/order", order(), new PayRequest.PayCallback() {
            @Override
            public void onSuccess(JsonObject data) {
                subject.setText(data.get("subject").getAsString());
                amount.setText("¥" + data.get("amount").getAsString());
                detainment = new Gson().fromJson(data.get("detainment"), DetainmentDialogInfo.class);
                pay.setEnabled(true);
            }

            @Override
            public void onFail(Exception e) {
                PayErrorHandler.showError(CashierActivity.this, e);
            }
        });
    }

    private void askPassword() {
        a login = AppConfig2.getInstance().getProvider().u();
        if (!login.isLogin()) {
            login.login(this);
            return;
        }
        PasswordVerifyActivity.startForResult(this,
                new PasswordPageText(getString(R.string.paybase__password_verify_title), amount.getText().toString()),
                SCENE, REQUEST_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PASSWORD) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            onBackPressed();
            return;
        }
        Map<String, String> params = order();
        params.put("verify_token", data.getStringExtra(PasswordVerifyActivity.RESULT_VERIFY_TOKEN));
        pay.setEnabled(false);
        pay.setText(R.string.cashier__paying);
        PayRequest.post("/api/cashier/pay", params, new PayRequest.PayCallback() {
            @Override
            public void onSuccess(JsonObject result) {
                answer(RESULT_OK, "paid".equals(result.get("pay_status").getAsString()) ? 1 : 0);
            }

            @Override
            public void onFail(Exception e) {
                if (e instanceof PayException) {
                    ToastUtils.showErrorToast(CashierActivity.this, e.getMessage(), ((PayException) e).formatCode());
                }
                answer(RESULT_FAILED, 0);
            }
        });
    }

    /** Quitting: the retention dialog first, when the order has one not shown yet. */
    @Override
    public void onBackPressed() {
        Dialog dialog = new DetainmentDialogHelper().showDetainmentDialog(detainment, this, content, this);
        if (dialog == null) {
            onQuit();
        } else {
            dialog.show();
        }
    }

    @Override
    public void onQuit() {
        answer(RESULT_CANCELED, 0);
    }

    @Override
    public void onContinue() {
        askPassword();
    }

    private Map<String, String> order() {
        Map<String, String> params = new HashMap<>();
        params.put("trade_number", tradeNumber);
        params.put("pay_token", payToken);
        return params;
    }

    private void answer(int resultCode, int result) {
        setResult(resultCode, new Intent().putExtra("result", result).putExtra("extra_data", extraData));
        finish();
    }
}
