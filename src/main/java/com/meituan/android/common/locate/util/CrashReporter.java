/*
 * Collects a throwable's stack trace with device and app details into JSON, limits its length and
 * the number sent per day, and posts it to a crash endpoint. report builds the JSON and calls
 * doReport. Under a class lock, doReport reloads the daily counter and limit from ConfigCenter
 * preferences and stops once the limit is reached. Otherwise reportToNetwork wraps the text in a
 * code/key/message body and passes it through ReporterUtils.gz. It then sends it with the Retrofit
 * requester when one exists, or with OkHttp. Only a reported success raises the counter, and init
 * should run first so the context is set.
 */
package com.meituan.android.common.locate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Sdk运行时异常信息自动收集功能
 */
public class CrashReporter {

    private static final String BASEURL = "https://crash-report.example/locate/v2/sdk/error";
    private static final int CRASH_VERSION = 1;
    private static final String PREF_KEY_HAS_REPORT_TIME = "has_report_time";
    private static final String PREF_KEY_LAST_REPORT_TIMESTAMPLE = "last_report_stample";
    /**
     * While this is null, refreshRestrictAndCounter does nothing and the limit keeps its last
     * loaded value. That value is 0 before any load, so no report is sent.
     */
    private static Context mContext;

    private static long mMaxReportLimit;
    private static int mHasReportNumber;
    private static long mLastReportTimeStample;
    private static final int MAX_CRASH_STR_LENGTH = 5000;
    /**
     * Client for direct posts. reportToNetwork creates a plain OkHttpClient when none was
     * supplied.
     */
    private static OkHttpClient mHttpClient;


    public static synchronized void init(OkHttpClient httpClient) {
        try {
            Context context = ContextProvider.getContext();
            if (context != null && context.getApplicationContext() != null) {
                // Stores the application context, which lives as long as the process, rather than
                // whatever ContextProvider returned.
                mContext = context.getApplicationContext();
            }
            mHttpClient = httpClient;
        } catch (Throwable e) {
            LogUtils.d("CrashReporter init failed");
        }
    }


    // 获取APP信息
    private static String getAppInfo(Context context) {
        try {
            if (context == null) {
                return "no context";
            }
            // Returns the package name and versionName joined by a colon, so package p at version
            // 2.1 gives p:2.1. A null context gives "no context", and a failed lookup gives an
            // empty string.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return context.getApplicationContext().getPackageName() +
                    ":" + pi.versionName;
        } catch (Throwable e) {
            LogUtils.log(CrashReporter.class, e);
        }
        return "";
    }


    /**
     *
     * 初始化限制相关参数，目前设计可以在Config中配置，也可以不配
     */
    private static void refreshRestrictAndCounter(Context context) {
        if (context == null) return;
        SharedPreferences sp = ConfigCenter.getConfigSharePreference(context);
        if (sp == null) return;
        mMaxReportLimit = getReportLimitFromConfigCenter(context);
        mHasReportNumber = sp.getInt(PREF_KEY_HAS_REPORT_TIME, 0);
        mLastReportTimeStample = sp.getLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, 0);
        // A stamp from an earlier day, or 0 when none was saved, resets the count to 0 and stamps
        // the current time. So after 5 reports yesterday, today's reports start again from 0.
        if (!isTheTimeToday(mLastReportTimeStample)) {
            mHasReportNumber = 0;
            sp.edit().putInt(PREF_KEY_HAS_REPORT_TIME, mHasReportNumber).apply();
            mLastReportTimeStample = System.currentTimeMillis();
            sp.edit().putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, mLastReportTimeStample).apply();
        }
    }


    private static int getReportLimitFromConfigCenter(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return 0;
        }
        SharedPreferences sp = ConfigCenter.getConfigSharePreference(context.getApplicationContext());
        if (sp == null) return 0;
        // A missing key gives 5. Values are clamped, so 80 becomes 50 and -3 becomes 0, and a
        // limit of 0 blocks every report because isReportPermit needs count < limit.
        int limit = sp.getInt("crash_upload_limit", 5);
        limit = limit < 0 ? 0 : limit;
        limit = limit > 50 ? 50 : limit;
        return limit;
    }


    private static boolean isTheTimeToday(long timestample) {
        if (timestample == 0) return false;
        try {
            Calendar today = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestample);
            // Compares year and day of year in the default time zone, so the count resets at local
            // midnight, not 24 hours after the last report.
            return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
        } catch (Throwable e) {
            LogUtils.log(CrashReporter.class, e);
            return false;
        }
    }

    /**
     * Synchronized on the class so the reload, check, send and increment of one report cannot
     * interleave with another's.
     */
    private synchronized static void doReport(String crash) {
        if (TextUtils.isEmpty(crash)) {
            return;
        }
        try {
            refreshRestrictAndCounter(mContext);
            if (!isReportPermit()) {
                return;
            }
            // Failed sends do not use up the daily allowance.
            boolean isReportOK = reportToNetwork(restrictStrLength(crash));
            if (isReportOK) {
                increaseCounter();
            }

        } catch (Throwable e) {
            LogUtils.log(CrashReporter.class, e);
        }
    }

    private static String restrictStrLength(String crash) {
        if (crash == null) return crash;
        if (crash.length() <= MAX_CRASH_STR_LENGTH) {
            return crash;
        }
        // Keeps only the first 5000 characters, so a longer report is cut in the middle of its
        // JSON text.
        return crash.substring(0, MAX_CRASH_STR_LENGTH);
    }


    public static void report(Throwable throwable) {
        // A null throwable is dropped here, but the two-argument form still sends a report, with
        // an empty stack trace.
        if (throwable == null) {
            return;
        }
        report(throwable, null);
    }

    public static void report(@Nullable Throwable throwable, @Nullable String extraInfo) {
        try {
            JSONObject object = new JSONObject();
            String stackTrace = Log.getStackTraceString(throwable);
            // Any trace that mentions hardware, in any letter case, gets an Abort line put in
            // front of it.
            object.putOpt("stackTrace", !TextUtils.isEmpty(stackTrace) && stackTrace.toLowerCase().contains("hardware") ?
                    "Abort" + "\n" + stackTrace : stackTrace);
            // putOpt skips null values, so a null extraInfo leaves the key out.
            object.putOpt("extraInfo", extraInfo);
            appendSystemInfo(object);
            doReport(object.toString());
        } catch (Throwable e) {
            LogUtils.log(CrashReporter.class, e);
        }
    }


    @SuppressLint("MissingPermission")
    private static void appendSystemInfo(JSONObject object) {
        // The device id is tried only on API level 28 and below. Any failure there is ignored and
        // the key is left out.
        if (Build.VERSION.SDK_INT <= 28) {
            try {
                TelephonyManager phoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = phoneMgr != null ? phoneMgr.getDeviceId() : null;
                object.putOpt("IMEI", imei);
            } catch (Throwable e) {
            }
        }
        // The time is formatted in the device's default locale and time zone, at second precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String timeString = format.format(curDate);

        try {
            object.putOpt("CrashVer", CRASH_VERSION);
            object.putOpt("time", timeString);
            object.putOpt("deviceModel", Build.MODEL);
            object.putOpt("OSVer", Build.VERSION.RELEASE);
            object.putOpt("AppInfo", getAppInfo(mContext));
            object.putOpt("isMainProc", ProcessInfoProvider.getInstance(mContext).isInMainProcess());
        } catch (JSONException e) {
            LogUtils.log(CrashReporter.class.getClass(), e);
        }
    }


    private static boolean isReportPermit() {
        return mHasReportNumber < mMaxReportLimit;
    }

    /**
     * The counter is raised in memory first, so the cap holds for this run even if the preferences
     * are unavailable.
     */
    private static void increaseCounter() {
        mHasReportNumber++;
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = ConfigCenter.getConfigSharePreference(mContext);
        if (sp == null) {
            return;
        }
        sp.edit().putInt(PREF_KEY_HAS_REPORT_TIME, mHasReportNumber).apply();
        sp.edit().putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, System.currentTimeMillis()).apply();
    }


    private static String buildRequestJsonBody(String crash) {
        if (crash == null) return null;
        try {
            String message = crash;
            CrashReportBody reportBody = new CrashReportBody();
            if (message != null) {
                // The input is JSON text, where a newline appears as a backslash followed by n.
                // Each such pair becomes a pipe, and =, #, & and backslash-t pairs are removed, so
                // line1, escaped newline, line2 ends as line1|line2.
                message = message.replace("\\n", "|");
                message = message.replaceAll("(=|#|&|\\\\t)", "");
                reportBody.message = message;
            }
            JSONObject json = new JSONObject();
            json.put("code", reportBody.code);
            json.put("key", reportBody.key);
            json.put("message", reportBody.message);
            return json.toString();
        } catch (Throwable e) {
            LogUtils.d("CrashReporter json Exception");
        }
        return null;
    }

    private static boolean reportToNetwork(String crash) {
        // If no client can be created, the report counts as not sent and the counter is unchanged.
        if (mHttpClient == null) {
            try {
                mHttpClient = new OkHttpClient();
            } catch (Throwable e) {
                LogUtils.log(CrashReporter.class, e);
            }
            if (mHttpClient == null) {
                return false;
            }
        }
        byte[] gzippedBody = null;
        try {
            String requestBodyString = buildRequestJsonBody(crash);
            if (requestBodyString == null) return false;
            gzippedBody = ReporterUtils.gz(requestBodyString.getBytes("UTF8"));
        } catch (Throwable e) {
            LogUtils.d("CrashReporter json or gzip generate exception");
        }
        if (gzippedBody == null) return false;
        RetrofitNetworkRequester retrofitNetworkRequester = RetrofitNetworkRequester.getInstance();
        LogUtils.d("crash report by retrofit");
        try {
            // The Retrofit requester is used whenever getInstance returns one. An exception from
            // either path becomes false.
            if (retrofitNetworkRequester != null) {
                return requestByRetrofit(retrofitNetworkRequester, gzippedBody);
            }
            return requestByHttpClient(gzippedBody);
        } catch (Throwable throwable) {
            LogUtils.log(throwable);
        }
        return false;
    }

    private static boolean requestByRetrofit(RetrofitNetworkRequester retrofitNetworkRequester, byte[] gzippedBody) throws IOException {
        return retrofitNetworkRequester.reportException(gzippedBody);

    }

    private static boolean requestByHttpClient(byte[] gzippedBody) throws IOException {
        // The bytes go out as octet-stream with a gzipped header of 1. The builder first passes
        // through LocationUtils.addUserInfoInRequestBuilder.
        String MIME_TYPE_JSON = "application/octet-stream";  //Content-Type: application/octet-stream
        MediaType mediaType = MediaType.parse(MIME_TYPE_JSON);
        Request.Builder requestBuilder = LocationUtils.addUserInfoInRequestBuilder(new Request.Builder()
                .url(BASEURL)
                .post(RequestBody.create(mediaType, gzippedBody))
                .addHeader("gzipped", "1"));
        Call call = mHttpClient.newCall(requestBuilder.build());
        // execute is synchronous, so this waits for the server on the calling thread.
        Response response = call.execute();
        if (response.isSuccessful()) {
            String content = response.body().string();
            // Success needs both a 2xx status and the word success in the response text. Any other
            // reply returns false.
            if (content.contains("success")) {
                LogUtils.d("CrashReporter report success");
                return true;
            }
        }
        response.body().close();
        return false;
    }

    /**
     * Fields copied into the request JSON. message stays null until buildRequestJsonBody fills it.
     */
    private static class CrashReportBody {
        public String code = "YOUR_REPORT_CODE";
        public String key = "YOUR_REPORT_KEY";
        public String message;
    }

}
