package com.meituan.retail.elephant.init;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sankuai.meituan.android.knb.o;

/**
 * Lifecycle hooks for a hosted web page; every method also receives the o instance.
 */
public interface WebViewCallback {
    void onRestore(Bundle bundle, o knbPageView);

    void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, o knbPageView);

    void onResume(o knbPageView);

    void onPause(o knbPageView);

    void onDestroy(o knbPageView);
}
