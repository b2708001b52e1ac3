/*
 * Sends a ReportBundle to up to three outputs in order: its ocean part to StatisticsManager as a
 * view event, its logan part to a_2.a as one formatted line, and the whole bundle as JSON to an
 * optional sink. One process-wide instance is made lazily by the holder class, and the sink is a
 * plain field replaced by each setSink call.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.networklog.a_2;
import com.meituan.android.common.statistics.StatisticsManager;

public class ReportManager {

    private ReportListener sink;

    private ReportManager() {}

    public static ReportManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setSink(ReportListener sink) {
        this.sink = sink;
    }

    public void report(String type, ReportBundle bundle) {
        if (bundle == null) {
            return;
        }
        // Any Throwable is swallowed here, so a failing step also skips the ones after it. For
        // example, an exception in reportStatistics means the sink is not called.
        try {
            // use ocean report
            reportStatistics(type, bundle);
            // use logan report
            logLocally(bundle);
            if (sink != null) {
                sink.onReport(bundle.toJson());
            }
        } catch (Throwable ignored) {}
    }

    private void reportStatistics(String pageType, @NonNull ReportBundle bundle) {
        if (bundle.ocean == null) {
            return;
        }
        OceanReport report = bundle.ocean;
        // A null or empty id in any of the three drops the event.
        if (TextUtils.isEmpty(report.channelId) || TextUtils.isEmpty(report.pageId) || TextUtils.isEmpty(report.eventId)) {
            // 校验非法参数
            return;
        }
        /*
         * 这里使用ocean打点
         */
        if (StatisticsManager.isInitialized()) {
            // The type given to report() becomes the first argument. Before StatisticsManager is
            // initialized, the event is skipped.
            StatisticsManager
                    .getChannel(report.channelId)
                    .writeViewEvent(pageType, report.eventId, report.extras, report.pageId);
        }
    }

    private void logLocally(@NonNull ReportBundle bundle) {
        if (bundle.logan == null) {
            return;
        }
        LoganReport report = bundle.logan;
        // Skipped only when name is empty and msg is null. Otherwise null parts print as null:
        // name null and msg x give [map][null]x.
        if (TextUtils.isEmpty(report.name) && report.msg == null) {
            return;
        }
        /*
         * 这里使用logan打日志
         */
        a_2.a("[map][" + report.name + "]" + report.msg, 3);
    }

    private static class SingletonHolder {
        private static final ReportManager instance = new ReportManager();
    }
}
