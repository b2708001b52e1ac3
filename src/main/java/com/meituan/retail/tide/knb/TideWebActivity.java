package com.meituan.retail.tide.knb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sankuai.ehcore.EhCore;
import com.sankuai.ehcore.module.core.EhModuleFactory;
import com.sankuai.meituan.android.knb.base.DefaultActivityDelegate;
import com.sankuai.meituan.android.knb.base.RasterLayerBase;

/**
 * The app's own web page: a KNB page for the "url" extra, wrapped by EH when its config asks for it.
 */
public class TideWebActivity extends AppCompatActivity implements RasterLayerBase {
    private DefaultActivityDelegate delegate;

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, TideWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new DefaultActivityDelegate(this, getSupportActionBar(), this);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onBeforeCreateView() {
    }

    @Override
    public View wrapContentView(View view) {
        return EhCore.wrapContent(this, view, delegate.contentDelegate, getIntent().getStringExtra("url"));
    }

    @Override
    public void onAfterCreateView() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        delegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        EhCore.release(EhModuleFactory.getModule(this));
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (delegate.contentDelegate != null) {
            delegate.contentDelegate.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
