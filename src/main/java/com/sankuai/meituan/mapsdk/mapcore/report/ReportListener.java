package com.sankuai.meituan.mapsdk.mapcore.report;

/**
 * Receives each map report as JSON, besides the statistics and log channels.
 */
public interface ReportListener {
    void onReport(String json);
}
