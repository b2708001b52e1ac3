package com.meituan.met.mercury.load.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The loader's settings, given once at start: the app, the monitor's app id and the id its reports go under, and
 * whether the app runs against the test environment (the test server, reports marked _Test). Bundles are kept under
 * files/mercury/&lt;business&gt;/&lt;name&gt;/&lt;version&gt;/.
 */
public final class MercuryConfig {
    private static final String SDK_VERSION = "1.0.0";
    private static final String HOST = "https://mercury.example/";
    private static final String TEST_HOST = "https://mercury.test.example/";

    private static Context context;
    private static String appVersion = "";
    private static int monitorAppId;
    private static String monitorId;
    private static boolean testEnv;
    private static RawCall.Factory callFactory;

    private MercuryConfig() {
    }

    public static void init(Context context, int monitorAppId, String monitorId, boolean testEnv) {
        MercuryConfig.context = context.getApplicationContext();
        MercuryConfig.monitorAppId = monitorAppId;
        MercuryConfig.monitorId = monitorId;
        MercuryConfig.testEnv = testEnv;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static int getMonitorAppId() {
        return monitorAppId;
    }

    public static String getMonitorId() {
        return monitorId;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    static String getHost() {
        return testEnv ? TEST_HOST : HOST;
    }

    public static synchronized RawCall.Factory getCallFactory() {
        if (callFactory == null) {
            callFactory = OkHttp3CallFactory.create(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build());
        }
        return callFactory;
    }

    static File getRootDir() {
        return new File(context.getFilesDir(), "mercury");
    }

    private static File getBundleDir(String business, String name, String version) {
        return new File(getRootDir(), business + "/" + name + "/" + version);
    }

    public static File getFullPath(String business, String name, String version, String fileName) {
        return new File(getBundleDir(business, name, version), fileName);
    }

    public static File getDiffPath(String business, String name, String version, String fileName) {
        return new File(getBundleDir(business, name, version), "diff/" + fileName);
    }

    public static File getXzipPath(String business, String name, String version, String fileName) {
        return new File(getBundleDir(business, name, version), "xzip/" + fileName);
    }
}
