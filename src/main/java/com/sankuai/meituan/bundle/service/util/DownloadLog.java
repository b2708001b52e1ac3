/*
 * Joins tag and message as "tag: message", with an empty message for null, and passes it with a
 * fixed tag array to a_2.a.
 */
package com.sankuai.meituan.bundle.service.util;

import android.text.TextUtils;

import com.dianping.networklog.a_2;

public class DownloadLog {
    private static final String[] TAGS = {"bundle_service_download"};

    public static void log(String tag, String log) {
        log = tag + ": " + (TextUtils.isEmpty(log) ? "" : log);
        a_2.a(log, 35, TAGS);
    }
}
