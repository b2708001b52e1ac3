/*
 * Handles the log and alarm callbacks inherited from LogRecord. onRecord formats a line, warns
 * locally on errors and warnings, and forwards every line to the network log. onAlarmRecord
 * reports info alarms as events and all other severities as errors.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import com.meituan.mtmap.mtsdk.core.MapSdkInfo;
import com.meituan.mtmap.rendersdk.LogRecord;

public class RenderLogRecord extends LogRecord {

    @Override
    protected void onRecord(int severity, int code, long time, String msg) {
        // severity and code are used as ordinals into EventSeverity and Event, so a value outside
        // either enum's range throws ArrayIndexOutOfBoundsException.
        EventSeverity severity_enum = EventSeverity.values()[severity];
        StringBuffer sb = new StringBuffer();
        // Line format: [severity][event](time):msg.
        sb.append("[");
        sb.append(severity_enum);
        sb.append("][");
        sb.append(Event.values()[code]);
        sb.append("](");
        sb.append(time);
        sb.append("):");
        sb.append(msg);

        if (severity == EventSeverity.Error.ordinal()
                || severity == EventSeverity.Warning.ordinal()) {
            LogUtil.warning(sb.toString());
        }
        LogUtil.reportToNetworkLog(sb.toString());

    }

    @Override
    protected void onAlarmRecord(int severity, int code, long time, String msg, String attr) {
        if (severity == EventSeverity.Info.ordinal()) {
            com.meituan.android.common.sniffer.Sniffer.reportEvent("MD_map", "render", msg);
        } else {
            com.meituan.android.common.sniffer.Sniffer.reportError("MD_map", "render", msg,
                    EventSeverity.values()[severity].toString() + " " + Event.values()[code].toString() + " " + time,
                    MapSdkInfo.buildJsonMessage(attr));
        }
    }
}
