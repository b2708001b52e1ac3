/*
 * Process-wide holder of one cid and bid pair that later reports read back. The nested holder
 * class creates the single instance on the first getInstance call.
 */
package com.meituan.retail.sdk.android.report;

import android.support.annotation.NonNull;

/**
 * @Description: 数据分析上下文
 */
public class ReportContext {

    private String cid = "";
    private String bid = "";

    private ReportContext() {
    }

    private static class ReportContextHolder {
        private static final ReportContext instance = new ReportContext();
    }

    public static ReportContext getInstance() {
        return ReportContextHolder.instance;
    }

    public void setIdentity(@NonNull String cid, @NonNull String bid) {
        this.cid = cid;
        this.bid = bid;
    }

    @NonNull
    public String getCid() {
        // Returns empty text in place of null.
        return cid == null ? "" : cid;
    }

    public String getBid() {
        return bid == null ? "" : bid;
    }

}
