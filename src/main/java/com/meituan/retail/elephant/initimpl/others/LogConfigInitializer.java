/*
 * Sets up app logging. init gives LogInitializer the app id and installs a MonitorLogger as
 * Monitor's delegate. The logger starts its own "business-monitor" HandlerThread and registers a
 * codelog provider. log() posts a WarnLogTask and report() posts an InfoLogTask; each runs on that
 * thread and calls back into the static logWarn or logInfo. Both write entries as JSON lines
 * tagged "business/module". Warnings are also uploaded through CatAppender, and both kinds go to
 * logcat only in one-key mode.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.android.monitor.beans.LogGroup;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.log.LogInitializer;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.DeviceUtils;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志层初始化
 */
public class LogConfigInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        LogInitializer.init(AppDelegate.getEnvironment().getAppId());
        // Each MonitorLogger starts its own thread, so init creates one logging thread per call.
        Monitor.setDelegate(new MonitorLogger(application, ScreenUtil.getMapId()));
    }

    @Override
    public String getName() {
        return "log configer";
    }

    static class MonitorLogger implements Monitor.LogHandler {

        /**
         * Filled lazily by the provider's c() and fetched again whenever it is still null or
         * empty.
         */
        private String pushToken;
        /**
         * Bound to the business-monitor looper, so tasks from log and report run one at a time, in
         * the order they were posted.
         */
        private Handler handler;

        public MonitorLogger(final Application application, final String mapId) {
            HandlerThread handlerThread = new HandlerThread("business-monitor");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            //使用CodeLog打印日志
            com.dianping.codelog.b.a(application, new com.dianping.codelog.a() {
                // Cached after the first lookup. If getDeviceId returns null, the lookup is
                // repeated on the next c() call.
                private String deviceId = null;

                @Override
                public String a() {
                    // The numeric app id is passed as a string.
                    return String.valueOf(AppDelegate.getEnvironment().getAppId());
                }

                @Override
                public String b() {
                    return UuidProvider.getNullableUuid();
                }

                @Override
                public JSONObject c() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Despite its "uuid" key below, the value comes from
                        // DeviceUtils.getDeviceId, not from UuidProvider.
                        if (null == deviceId) {
                            deviceId = DeviceUtils.getDeviceId(application);
                        }
                        jsonObject.put("uuid", deviceId);
                        jsonObject.put("uid", RetailAccountManager.getInstance().getUserId());
                        jsonObject.put("model", android.os.Build.MODEL);

                        // mapId is left out when null or empty, not written as an empty value.
                        if (!TextUtils.isEmpty(mapId)) {
                            jsonObject.put("mapId", mapId);
                        }

                        if (TextUtils.isEmpty(pushToken)) {
                            pushToken = com.dianping.base.push.pushservice.f.f(application);
                        }
                        jsonObject.put("push_token", pushToken);
                        jsonObject.put("versionName", AppDelegate.getEnvironment().getVersionName());
                        jsonObject.put("versionCode", AppDelegate.getEnvironment().getVersionCode());
                        jsonObject.put("buildNum", AppDelegate.getEnvironment().getBuildNum());
                        String businessVersion = AppConfig2.getInstance().getAppVersionName();
                        // A null business version is written as an empty string, so the key is
                        // always present.
                        jsonObject.put("businessVersion", TextUtils.isEmpty(businessVersion) ? "" : businessVersion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }
            });
        }

        @Override
        public void log(@NonNull LogGroup group) {
            // Returns at once. The group is used later on the handler thread, by the reference
            // held in the task.
            handler.post(
                    WarnLogTask.create(this, group)
            );
        }

        /**
         * Static with an explicit logger so the task classes can call it. The order is: network
         * log, then logcat in one-key mode, then a CatAppender upload under codelog's default tag.
         */
        static void logWarn(MonitorLogger self, LogGroup group) {
            String logString = self.formatBeans(group.getLogs());
            String tag = self.buildTag(group);
            com.dianping.networklog.a_2.a(logString, 3, new String[]{tag});
            if (AppDelegate.isOneKeyEnabled()) {
                Log.w(tag, logString);
            }

            com.dianping.codelog.Appender.CatAppender.getInstance().upload(com.dianping.codelog.Utils.CodeLogUtils.getDefaultTag(), tag, logString);
        }

        @Override
        public void report(@NonNull LogGroup group) {
            handler.post(
                    InfoLogTask.create(this, group)
            );
        }

        /**
         * Unlike logWarn, there is no CatAppender upload, and logcat output comes before the
         * network log call.
         */
        static void logInfo(MonitorLogger self, LogGroup group) {
            String logString = self.formatBeans(group.getLogs());
            String tag = self.buildTag(group);
            if (AppDelegate.isOneKeyEnabled()) {
                Log.i(tag, logString);
            }
            com.dianping.networklog.a_2.a(logString, 3, new String[]{tag});
        }

        /**
         * Each entry is serialized by a new Gson instance and followed by a newline. Two entries
         * give "{…}\n{…}\n"; a null or empty list gives "".
         */
        private String formatBeans(List<LogGroup.LogEntry> beans) {
            if (beans == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (LogGroup.LogEntry bean : beans) {
                sb.append(new Gson().toJson(bean));
                sb.append("\n");
            }
            return sb.toString();
        }

        /**
         * Business and module are joined with "/" only when both are present. "cart" and "pay"
         * give "cart/pay"; only "pay" gives "pay"; neither gives "". An empty business followed by
         * a module adds no slash.
         */
        final String buildTag(LogGroup event) {
            String tag = "";
            if (event.getBusiness() != null) {
                tag = event.getBusiness();
            }
            if (event.getModule() != null) {
                if (!TextUtils.isEmpty(tag)) {
                    tag += "/";
                }
                tag += event.getModule();
            }
            return tag;
        }
    }
}
