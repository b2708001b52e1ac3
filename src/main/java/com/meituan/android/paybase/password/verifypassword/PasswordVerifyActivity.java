package com.meituan.android.paybase.password.verifypassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.android.paybase.password.PayErrorHandler;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.retrofit.PayRequest;
import com.meituan.android.paycommon.lib.config.UserLockHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the payment password (PasswordVerifyFragment) and checks it with the pay server. A
 * right password finishes with RESULT_OK and the server's one-time "verify_token"; a wrong one goes
 * back to the page (retry, retrieve, auth expired); a locked user gets the app's user-lock
 * explanation; other errors are shown by their level. Back or a tap outside cancels.
 */
public class PasswordVerifyActivity extends BaseActivity implements PasswordVerifyHost {
    public static final String EXTRA_PAGE_TEXT = "page_text";
    public static final String EXTRA_SCENE = "scene";
    public static final String RESULT_VERIFY_TOKEN = "verify_token";
    static final String PATH_VERIFY = "/api/pay/password/verify";
    /** The level of a PayException for a user the pay server has locked. */
    static final int LEVEL_USER_LOCKED = 4;

    private int scene;

    public static void startForResult(Activity activity, PasswordPageText pageText, int scene, int requestCode) {
        Intent intent = new Intent(activity, PasswordVerifyActivity.class)
                .putExtra(EXTRA_PAGE_TEXT, pageText)
                .putExtra(EXTRA_SCENE, scene);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybase__password_verify_activity);
        scene = getIntent().getIntExtra(EXTRA_SCENE, 0);
        View container = findViewById(R.id.paybase__password_verify_container);
        container.setOnClickListener(VerifyActivityClickListener.create(this));
        if (savedInstanceState == null) {
            PasswordPageText pageText = (PasswordPageText) getIntent().getSerializableExtra(EXTRA_PAGE_TEXT);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.paybase__password_verify_container, PasswordVerifyFragment.newInstance(pageText, scene))
                    .commit();
        }
    }

    /** A tap on the dimmed area outside the password window is back. */
    void onViewClick(View view) {
        if (view.getId() == R.id.paybase__password_verify_container) {
            onBackPressed();
        }
    }

    @Override
    public void submitPassword(String plainPassword, final PasswordErrorHandler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_password", plainPassword);
        params.put("scene", String.valueOf(scene));
        PayRequest.post(PATH_VERIFY, params, new PayRequest.PayCallback() {
            @Override
            public void onSuccess(JsonObject data) {
                Intent result = new Intent().putExtra(RESULT_VERIFY_TOKEN,
                        data.has(RESULT_VERIFY_TOKEN) ? data.get(RESULT_VERIFY_TOKEN).getAsString() : null);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                if (isFinishing() || handler.handleError(e)) {
                    return;
                }
                UserLockHandler userLockHandler = AppConfig2.getInstance().getUserLockHandler();
                if (e instanceof PayException && ((PayException) e).getLevel() == LEVEL_USER_LOCKED && userLockHandler != null) {
                    userLockHandler.showUserLock(PasswordVerifyActivity.this, ((PayException) e).getCode(), e.getMessage());
                } else {
                    PayErrorHandler.showError(PasswordVerifyActivity.this, e);
                }
            }
        });
    }
}
