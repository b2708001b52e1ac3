package com.sankuai.meituan.android.knb.listener;

/**
 * Told each URL the page starts showing.
 */
public interface UrlListener {
    void onUrlChanged(String url);
}
