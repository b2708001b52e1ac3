package com.meituan.android.paybase.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.activity.BaseActivity;

/**
 * A pay web page in its own screen, the URL in the extra "url". The page fragment is added after
 * onCreate unless a subclass made its own there.
 */
public class WebViewActivity extends BaseActivity {
    public static final String KEY_URL = "url";

    protected WebViewFragment webFragment;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(KEY_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybase__webview_activity);
        initTitleBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (webFragment == null) {
            webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if (webFragment == null) {
            webFragment = createWebFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, webFragment).commitAllowingStateLoss();
        }
    }

    /** The action bar, with up as back. */
    protected void initTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    protected WebViewFragment createWebFragment() {
        return (WebViewFragment) Fragment.instantiate(this, WebViewFragment.class.getName(), getFragmentArguments());
    }

    protected Bundle getFragmentArguments() {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_URL, getIntent().getStringExtra(KEY_URL));
        return arguments;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The page's bridge methods start screens from this activity; their results go to the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null && (requestCode & 0xffff0000) == 0) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.onInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }
}
