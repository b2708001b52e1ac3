package com.meituan.mmp.lib.page.coverview;

/**
 * A cover view that takes the page's back press before the page does.
 */
public interface PageBackInterceptor {
}
