/*
 * Handles two string-keyed log calls from the mini-program. "writeLog" forwards the caller's log
 * text and tag to a_2.a. "reportLog" calls a_2.b and then hands today's date and the client uuid
 * to a_2.a. An empty key fails at once.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dianping.networklog.a_2;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;

/**
 * Logan写log；上报log日志相关
 */
public class LoganLogModule extends CustomBaseModule.LoganBaseModule {


    @Override
    protected void handle(String apiKey, CustomBaseModule.LoganParams param, IApiCallback callback) {

        // A null or empty key is rejected before either branch, so the callback fails with no
        // payload.
        if (TextUtils.isEmpty(apiKey)) {
            callback.onFail();
            return;
        }

        if ("writeLog".equals(apiKey)) {
            String tag = param.tag;
            a_2.a(param.log, 3, new String[]{tag});
            callback.onSuccess(null);
        } else if ("reportLog".equals(apiKey)) {
            a_2.b();
            //上报的某一天date
            String day = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
            //获取uuid
            String retailClientUuid = UuidProvider.getNonNullUuid();
            // If the provider returns an empty uuid, a fixed placeholder text is sent in its
            // place, so the report never carries an empty id.
            if (TextUtils.isEmpty(retailClientUuid)) {
                retailClientUuid = "UUID获取失败";
            }

            // The date comes from the current clock with pattern yyyy-MM-dd, a four-digit year
            // then two-digit month and day joined by hyphens, wrapped as a one-element array.
            a_2.a(new String[]{day}, retailClientUuid);
            callback.onSuccess(null);
        }
    }
}
