package com.sankuai.meituan.android.knb.debug.entity;

/**
 * One offline resource the current page uses: its URL, package scope and hash.
 */
public class OfflineInfo {
    public String url;
    public String scope;
    public String hash;
}
