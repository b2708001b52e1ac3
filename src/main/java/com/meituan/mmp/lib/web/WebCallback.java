package com.meituan.mmp.lib.web;

/**
 * Hears that a JS context (a page or the service) could not be set up.
 */
public interface WebCallback {
    void onError(Exception e);
}
