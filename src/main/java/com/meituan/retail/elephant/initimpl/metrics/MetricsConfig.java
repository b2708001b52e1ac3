/*
 * Supplies the metrics library with the UUID, channel, a product or tenant id chosen by
 * AppDelegate's one-key flag, AppConfig2's city id and the device model, all read at call time.
 * Its d() returns a crash callback that keeps a report count and a window start in
 * SharedPreferences and answers whether a report may go ahead.
 */
package com.meituan.retail.elephant.initimpl.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.snare.q;

public class MetricsConfig extends com.meituan.metrics.config.a {

    private Context context;

    public MetricsConfig(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return UuidProvider.getNullableUuid();
    }

    @Override
    public String b() {
        return ScreenUtil.getChannel();
    }

    @Override
    public String c() {
        // Same one-key choice as CrashReporterInitializer's b(): the product name when on, the
        // tenant id when off.
        return AppDelegate.isOneKeyEnabled() ? AppConfig2.getInstance().getProductName() : AppConfig2.getInstance().getTenantId();
    }

    @Override
    public long l() {
        // -1 when no app config is set.
        return AppConfig2.getInstance().getCityId();
    }

    @Override
    public String f() {
        return ScreenUtil.getDeviceModel();
    }

    @Override
    public q d() {
        return new q() {
            @Override
            public boolean a(int type, Thread t, Throwable e, com.meituan.snare.e crashInfo) {
                String crashcountKey = "anr_crash_report_count";
                // The preferences file is named "MTStrategy_" plus crashInfo.a() and opened
                // through crashInfo.b(), so each distinct value keeps its own window and count.
                SharedPreferences sharedPreferences = crashInfo.b().getSharedPreferences("MTStrategy_" + crashInfo.a(), Context.MODE_PRIVATE);
                long last = sharedPreferences.getLong("baseCrashReportTime", 0);
                long now = System.currentTimeMillis();
                // The window is 86,400,000 ms (24*60*60*1000, which fits in an int); e.g. a window
                // started 23 hours ago gives diff 82,800,000, still inside it.
                long diff = now - last;
                int count = sharedPreferences.getInt(crashcountKey, 0);
                // 一天以内只上报5次
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A stored time of 0, or a clock that has gone backwards (diff < 0), starts a new
                // window with count 1. For example, with count at 4 inside the window, the next
                // call stores 5 and reports, and every later call returns false until the window
                // ends.
                if (diff < 0 || diff >= 24 * 60 * 60 * 1000) {
                    editor.putLong("baseCrashReportTime", now);
                    editor.putInt(crashcountKey, 1);
                    // Returns commit()'s result, so a failed write also refuses the report; the
                    // same holds for the increment below.
                    return editor.commit();
                } else if (count < 5) {
                    editor.putInt(crashcountKey, count + 1);
                    return editor.commit();
                }
                return false;
            }
        };
    }
}
