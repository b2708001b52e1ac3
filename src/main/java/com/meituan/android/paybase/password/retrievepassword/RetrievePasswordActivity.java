package com.meituan.android.paybase.password.retrievepassword;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * The pay server's page for retrieving the payment password (confirm the user, set a new one); its
 * result goes back under the caller's request code.
 */
public class RetrievePasswordActivity extends WebViewActivity {
    static final String PATH = "/resource/password/retrieve";

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RetrievePasswordActivity.class)
                .putExtra(KEY_URL, AppConfig2.getInstance().getProvider().getPayBaseUrl() + PATH);
        activity.startActivityForResult(intent, requestCode);
    }
}
