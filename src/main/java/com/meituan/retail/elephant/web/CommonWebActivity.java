/*
 * Hosts a web page in a single WebFragment. Callers start it through startWebPage with a url in
 * the "extra_url" extra. onCreate closes the activity if that url is empty. Otherwise it copies
 * the intent extras into the fragment's arguments, adds a decorated url under "url", and places
 * the fragment in the layout's stub. Back presses, permission results and activity results are
 * forwarded to the fragment.
 */
package com.meituan.retail.elephant.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.elephant.R;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.sankuai.meituan.android.knb.KNBDebugSettings;

public class CommonWebActivity extends BaseActivity {
    /**
     * Set only in onCreate after a non-empty url is found; it stays null when the activity
     * finishes early.
     */
    private WebFragment webFragment;

    /**
     * Launch failures from Navigator are caught and logged, so the caller never sees an exception
     * and the page simply does not open.
     */
    public static void startWebPage(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("extra_url", url);
        try {
            Navigator.startActivity(context, intent);
        } catch (Exception e) {
            LogUtils2.info("CommonWebActivity", e.toString());
        }
    }

    public static void startWebPage(@NonNull Context context, @NonNull String url, Bundle data) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("extra_url", url);
        // putExtras runs after the url is set, so a bundle holding its own "extra_url" replaces
        // the url argument.
        intent.putExtras(data);
        try {
            Navigator.startActivity(context, intent);
        } catch (Exception e) {
            LogUtils2.info("CommonWebActivity", e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maicai_platform_activity_webview);
        // WebView debugging is a process-wide switch that exists only from KITKAT on. It is
        // enabled only when AppDelegate.isOneKeyEnabled() is true.
        if (AppDelegate.isOneKeyEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 为了方便Chrome Inspect调试
            WebView.setWebContentsDebuggingEnabled(true);
        }

        final String url = getIntent().getStringExtra("extra_url");
        // A null or empty url ends the activity before any fragment is created, which leaves
        // webFragment null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The fragment's arguments come from resetFontScale; WebFragment merges them into its page
        // in setupListeners.
        webFragment = (WebFragment) WebFragment.instantiate(this, WebFragment.class.getName(), resetFontScale());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_stub, webFragment).commit();
    }

    // Copies the intent extras and stores the url, completed with tracking and (for a white host) login parameters,
    // under "url".
    private Bundle resetFontScale() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());

            // The url is non-empty here, because onCreate returns before calling this method when
            // it is empty.
            final String url = intent.getStringExtra("extra_url");
            LogUtils2.info("CommonWebActivity", "origin url:" + url);
            // Each parameter is checked against the original uri, not the builder, and is appended
            // only when it is absent or empty. An empty "utm_medium=" in the url therefore stays,
            // and a second utm_medium is appended after it.
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon();
            if (TextUtils.isEmpty(uri.getQueryParameter("utm_medium"))) {
                uriBuilder.appendQueryParameter("utm_medium", AppConfig2.getInstance().getChannel());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
                uriBuilder.appendQueryParameter("uuid", UuidProvider.getNullableUuid());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("xuuid"))) {
                uriBuilder.appendQueryParameter("xuuid", UuidProvider.getLocalId());
            }

            if (TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
                // utm_term and version_name both carry the app version name.
                uriBuilder.appendQueryParameter("utm_term", AppConfig2.getInstance().getAppVersionName());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("version_name"))) {
                uriBuilder.appendQueryParameter("version_name", AppConfig2.getInstance().getAppVersionName());
            }
            // The signed-in user goes only to the web container's white hosts.
            if (TextUtils.isEmpty(uri.getQueryParameter("token")) && TextUtils.isEmpty(uri.getQueryParameter("userid"))
                    && KNBDebugSettings.isValidUrl(url)) {
                // The check above requires both token and userid to be absent, so a url carrying
                // either one gets neither added. Logged-out users on a valid host get userid "0"
                // and token "null" as literal strings.
                if (RetailAccountManager.getInstance().isLogin()) {
                    uriBuilder.appendQueryParameter("userid", RetailAccountManager.getInstance().getUserIdAsString());
                    uriBuilder.appendQueryParameter("token", RetailAccountManager.getInstance().getToken());
                } else {
                    uriBuilder.appendQueryParameter("userid", "0");
                    uriBuilder.appendQueryParameter("token", "null");
                }
            }
            // Parameters from WebConfigManager are added last, after the built-in ones, and
            // WebConfigManager receives the original uri for its own checks.
            WebConfigManager.getInstance().appendUriParams(uriBuilder, uri);

            String parameterizedUrl = uriBuilder.toString();
            LogUtils2.info("CommonWebActivity", "parameterized url:" + parameterizedUrl);
            bundle.putString("url", parameterizedUrl);
        }
        return bundle;
    }

    @Override
    protected boolean isSkipStatistics() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment without calling super, so the activity does not finish
        // here by default.
        webFragment.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check covers the case where onCreate finished early without creating a
        // fragment.
        if (webFragment != null) {
            webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
