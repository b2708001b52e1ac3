package com.sankuai.meituan.android.knb.listener;

/**
 * A fragment's listener for the load events of the page it hosts.
 */
public interface PageStatusListener extends StatusListener {
}
