package com.meituan.retail.elephant.init;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.meituan.android.knb.KnbPageView;

/**
 * Lifecycle hooks for a hosted web page; every method also receives the page.
 */
public interface WebViewCallback {
    void onRestore(Bundle bundle, KnbPageView knbPageView);

    void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, KnbPageView knbPageView);

    void onResume(KnbPageView knbPageView);

    void onPause(KnbPageView knbPageView);

    void onDestroy(KnbPageView knbPageView);
}
