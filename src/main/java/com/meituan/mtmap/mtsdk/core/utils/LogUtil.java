/*
 * Writes SDK messages to the Android log under one fixed tag, with the level wrappers all
 * funnelling into logAtLevel. Events are turned into JSON, which is both logged and forwarded to a
 * network log. While debugEnabled is false, verbose and debug output is dropped, but
 * reportToNetworkLog still forwards its string whatever the flag says.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.networklog.a_2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具类
 *
 */

public final class LogUtil {
    /**
     * The tag always ends in RELEASE, because the uppercased literal is fixed.
     */
    private static final String TAG = "Android_MTMap_" + "release".toUpperCase();

    // 是否开启调试
    private static boolean debugEnabled = false;

    /**
     * 冗余信息(退出、事件开始和结束、函数调用，等)
     *
     * @param msg 打印信息
     */
    public static void verbose(String msg) {
        logAtLevel(Log.VERBOSE, msg);
    }

    /**
     * 调试信息（函数开始、结束，循环迭代次数、重要中间数值，等）
     *
     * @param msg 打印信息
     */
    public static void debug(String msg) {
        logAtLevel(Log.DEBUG, msg);
    }

    /**
     * 关键信息（流程分枝、状态发生变化，等）
     *
     * @param msg 打印信息
     */
    public static void info(String msg) {
        logAtLevel(Log.INFO, msg);
    }

    /**
     * 正常范围内有风险的行为
     *
     * @param msg 打印信息
     */
    public static void warning(String msg) {
        logAtLevel(Log.WARN, msg);
    }

    /**
     * 不期望的状态，不影响后续执行
     *
     * @param msg 打印信息
     */
    public static void error(String msg) {
        logAtLevel(Log.ERROR, msg);
    }

    /**
     * 按照指定级别打印日志
     */
    public static void logAtLevel(int level, String msg) {
        // Null or empty messages are skipped before any level check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Log.VERBOSE (2) and Log.DEBUG (3) are the only levels at or below DEBUG, so only those
        // two are gated by debugEnabled.
        if (!debugEnabled && level <= Log.DEBUG) {
            return;
        }
        switch (level) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            // Any other level value, such as Log.ASSERT, is written as a warning.
            default:
                Log.w(TAG, msg);
                break;
        }
    }

    /**
     * 打印事件，格式化成JSON字符串
     */
    public static void logEvent(String eventName, Map<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Building the JSON also forwards it to the network log, so events are reported even when
        // this debug print is suppressed.
        debug(buildEventJson(eventName, params));
    }

    /**
     * 将Map事件信息，转换成JSON字符串
     */
    private static String buildEventJson(String eventName, Map<String, Object> params) {
        JSONObject eventObject = new JSONObject();
        try {
            JSONObject eventInfo = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, Object> kv : params.entrySet()) {
                    // A JSONException from any entry, e.g. a non-finite double value, discards the
                    // whole event: the method returns an empty string and skips the network
                    // report.
                    eventInfo.put(kv.getKey(), kv.getValue());
                }
            }
            // The timestamp is added after the caller's entries, so it overwrites any
            // caller-supplied "timestamp" key.
            eventInfo.put("timestamp", System.currentTimeMillis());
            // The result has the shape {"eventName":{...params,"timestamp":millis}}.
            eventObject.put(eventName, eventInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        String eventJsonString = eventObject.toString();
        reportToNetworkLog(eventJsonString);
        return eventJsonString;
    }

    /**
     * 上报日志到网络日志模块
     */
    public static void reportToNetworkLog(String logString) {
        debug(logString);
        try {
            // Exceptions from the network log call are swallowed, so a failed upload does not
            // reach the caller.
            a_2.a(logString, 3);
        } catch (Exception ex) {
        }
    }
}
