/*
 * Sets up the crash reporter at app start: it passes AppDelegate's one-key flag, registers a
 * listener that forwards a crash's Logan id and date to a_2.a, and registers a provider whose
 * overrides supply city, UUID, channel, user, device, process and service identifiers. Every
 * provider value is computed on call, and the optional collectors in d() are enabled only by
 * boolean flags in the "crash_reporter_config" CIPStorageCenter store, each defaulting to false.
 * When the one-key flag is on, the service and product identifiers are AppConfig2's service key
 * and product name; otherwise its service name and tenant id.
 */
package com.meituan.retail.elephant.initimpl.metrics;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.networklog.a_2;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

public class CrashReporterInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull final Application app) {

        com.meituan.crashreporter.c.e().a(AppDelegate.isOneKeyEnabled());

        /* 云日志上报 Logan */
        com.meituan.crashreporter.c.a(new com.meituan.crashreporter.b() {
            @Override
            public void a() {
            }

            @Override
            public void a(JSONObject logInfo) {
                if (logInfo == null) {
                    return;
                }
                try {
                    // optString gives "" for a missing key, so a payload without an id or a time
                    // skips the call below.
                    String logId = logInfo.optString("loganId");
                    String date = logInfo.optString("crashTime");
                    if (!TextUtils.isEmpty(logId) && !TextUtils.isEmpty(date)) {
                        // Only the first ten characters of crashTime are passed, as a one-element
                        // array; a shorter string makes substring throw, and the catch below
                        // swallows that along with any other failure.
                        a_2.a(new String[]{date.substring(0, 10)}, logId);
                    }
                } catch (Throwable ignored) {
                }
            }
        });

        com.meituan.crashreporter.c.e().a(app, new com.meituan.crashreporter.d() {

            @Override
            public long l() {
                RetailLocation retailLocation = LocationCache.getInstance().getLocation();
                if (retailLocation == null) {
                    // -1 when no location is cached; otherwise the cached city id, with no check
                    // for zero or negative values.
                    return -1;
                }
                return retailLocation.getCityId();
            }

            @Override
            public String a() {
                return UuidProvider.getNullableUuid();
            }

            @Override
            public boolean q() {
                // The flag is read on each call rather than once at setup.
                CIPStorageCenter launchCipherManager = CIPStorageCenter.instance(app, "crash_reporter_config");
                return launchCipherManager.getBoolean("logan_enable", false);
            }

            @Override
            public com.meituan.snare.o d() {
                // The chain always applies the same fixed calls, passing f() (device model), h()
                // and e() (process name); after it, each optional collector is added only if its
                // stored flag is true.
                com.meituan.snare.o snareConfig = new com.meituan.snare.o().d().a().b().c().b(f()).c(h()).a(e()).c(false)
                        .a(false).d(false).b(false);
                CIPStorageCenter launchCipherManager = CIPStorageCenter.instance(app, "crash_reporter_config");
                if (launchCipherManager.getBoolean("fd_enable", false)) {
                    snareConfig.g();
                }
                if (launchCipherManager.getBoolean("thread_enable", false)) {
                    snareConfig.f();
                }
                if (launchCipherManager.getBoolean("stderr_enable", false)) {
                    snareConfig.e();
                }
                if (launchCipherManager.getBoolean("memory_enable", false)) {
                    snareConfig.h();
                }
                return snareConfig;
            }

            @Override
            public com.meituan.crashreporter.crash.b n() {
                // A new ReportStrategy is built on each call.
                return new ReportStrategy(app);
            }

            @Override
            public boolean p() {
                return true;
            }

            @Override
            public String i() {
                return AppConfig2.getInstance().getChannelName();
            }

            @Override
            public String g() {
                // Unlike RobustHelper, no login check is made before reading the user id.
                return RetailAccountManager.getInstance().getUserIdAsString();
            }

            @Override
            public String f() {
                return ScreenUtil.getDeviceModel();
            }

            @Override
            public String e() {
                return ProcessUtils.getProcessName(app.getApplicationContext());
            }

            @Override
            public String k() {
                return AppDelegate.isOneKeyEnabled() ? AppConfig2.getInstance().getServiceKey() : AppConfig2.getInstance().getServiceName();
            }


            @Override
            public String b() {
                return AppDelegate.isOneKeyEnabled() ? AppConfig2.getInstance().getProductName() : AppConfig2.getInstance().getTenantId();
            }
        });
    }

    @Override
    public String getName() {
        return "crash-reporter";
    }
}
