/*
 * Opens a fixed MRN page on creation and then finishes at once. The page URL is a relative route
 * with the app's base URL prefixed to it, and the activity itself never stays open.
 */
package com.meituan.retail.tide.mrn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.Navigator;

/**
 * 打开MRN页面后立即关闭自身
 */
public class MRNStarterActivity extends AppCompatActivity {
    /**
     * Computed once when the class loads, so the base URL in effect at that moment is kept for
     * every later launch.
     */
    private static final String MRN_URL =
            AppDelegate.prependBaseUrl("mrn?mrn_biz=gclove&mrn_entry=clove-skuinfo-gathering&mrn_component=clove-skuinfo-gathering");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchMrn();
        // Finishing right after navigation leaves only the opened page on screen.
        finish();
    }

    private void launchMrn() {
        Navigator.open(this, MRN_URL);
    }
}
