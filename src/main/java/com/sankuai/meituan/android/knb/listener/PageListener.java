package com.sankuai.meituan.android.knb.listener;

/**
 * Told the title of each page loaded.
 */
public interface PageListener {
    void onReceivedTitle(String title);
}
