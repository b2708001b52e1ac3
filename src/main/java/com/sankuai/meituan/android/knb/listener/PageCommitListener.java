package com.sankuai.meituan.android.knb.listener;

import android.webkit.WebView;

/**
 * Told when a loaded page first becomes visible.
 */
public interface PageCommitListener {
    void onPageCommit(WebView view, String url, boolean isRefresh);
}
