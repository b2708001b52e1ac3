/*
 * Hosts a React Native page in an MRN container activity, with behaviour chosen from the launch
 * URI's mrn_entry and mrn_component query values. onCreate builds metricsKey from those two
 * values, and onDestroy passes the same key to b.d, so the field links both ends of the page's
 * lifetime. getLaunchOptions forwards the intent extras to the page, and the two create*View
 * overrides supply the loading and failure layouts.
 */
package com.meituan.retail.c.android.mrn.mrn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.retail.android.skin.SkinLayoutFactory;
import com.meituan.retail.c.android.mrn.MrnBridge;
import com.meituan.retail.c.android.mrn.MrnResources;

public class MallMrnActivity extends MRNBaseActivity {

    private String metricsKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SkinLayoutFactory.install(this);
        super.onCreate(savedInstanceState);
        // The same page-info key goes to both statistics calls, so they affect this page only.
        String identifier = StatisticsUtils.generatePageInfoKey(this);
        StatisticsManager.disableAutoPVPD(identifier);
        StatisticsManager.disablePageIdentify(identifier);

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String bundleName = uri.getQueryParameter("mrn_entry");
            String moduleName = uri.getQueryParameter("mrn_component");
            // Only this one entry/component pair resizes its window for the soft keyboard; every
            // other page keeps the default input mode.
            if ("mall-order".equals(bundleName) && "order-comments".equals(moduleName)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // For example, mall-order and order-comments give the key mall-order_order-comments;
            // without a data URI metricsKey stays null.
            metricsKey = MrnBundleUtils.joinKey(bundleName, moduleName);
            com.meituan.metrics.speedmeter.b task = com.meituan.metrics.speedmeter.b.c(metricsKey);
            // If b.c returns an object for this key, that object gets e("INIT"); otherwise b.a is
            // called with the key and true.
            if (task != null) {
                task.e("INIT");
            } else {
                com.meituan.metrics.speedmeter.b.a(metricsKey, true);
            }
        }
    }

    @Override
    public Bundle getLaunchOptions() {
        Bundle bundle = super.getLaunchOptions();
        if (bundle == null) {
            bundle = new Bundle();
        }

        Intent intent = getIntent();
        // Each extra with a non-empty key is copied through MrnBundleUtils.putValue, so an extra
        // overwrites a same-named option from the base class.
        if (intent != null && intent.getExtras() != null) {
            Bundle intentBundle = intent.getExtras();
            for (String key : intentBundle.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    MrnBundleUtils.putValue(key, intentBundle.get(key), bundle);
                }
            }
        }

        // theme falls back to the business name only when neither the base options nor the extras
        // supplied one.
        if (!bundle.containsKey("theme")) {
            bundle.putString("theme", MrnBridge.getBizName());
        }

        return bundle;
    }

    @Override
    public View createErrorView(Context context) {
        View errorView = LayoutInflater.from(this).inflate(MrnResources.layout.maicai_controls_include_net_request_failed, null);
        View retryButton = errorView.findViewById(MrnResources.id.btn_net_request_retry);
        retryButton.setVisibility(View.GONE);
        return errorView;
    }

    @Override
    public View createLoadingView(Context context) {
        return LayoutInflater.from(this).inflate(MrnResources.layout.maicai_controls_view_loading, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.meituan.metrics.speedmeter.b.d(metricsKey);
    }
}
