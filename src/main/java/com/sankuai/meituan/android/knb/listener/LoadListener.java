package com.sankuai.meituan.android.knb.listener;

/**
 * Told each URL the page is about to load.
 */
public interface LoadListener {
    void onLoadUrl(String url);
}
