/*
 * Groups the abstract base classes that fix the parameter type each api module receives, together
 * with the parameter classes those modules read. Every base extends ApiBase with Empty as its
 * second type argument and differs only in its first: Empty for modules with no input, or one of
 * the parameter classes below. A module picks its base by the input it needs, as
 * FaceRecognitionModule does with YodaParams and WifiScanModule does with Empty.
 */
package com.meituan.retail.tide.mmp.base;

import com.meituan.mmp.lib.api.Empty;

import org.json.JSONObject;

public abstract class CustomBaseModule {

    public static abstract class PlainBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<Empty, Empty> {

    }

    public static abstract class ReportBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<ReportParams, Empty> {

        // 上报 基类

    }

    public static abstract class RfScanBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<RfScanParams, Empty> {

    }

    public static abstract class ScanBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<Empty, Empty> {

        // 扫描 基类

    }

    public static abstract class OpenLinkBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<OpenLinkParams, Empty> {

        // 打开链接 基类

    }

    public static abstract class SimpleBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<Empty, Empty> {

    }

    public static abstract class LoganBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<LoganParams, Empty> {

        // 日志上报 基类

    }

    public static abstract class YodaBaseModule
            extends com.meituan.mmp.lib.api.ApiBase<YodaParams, Empty> {

        // 人脸 基类

    }

    public static class ReportParams implements com.meituan.mmp.main.ResultData {
        public String eventName;
        public JSONObject data;
    }

    public static class RfScanParams implements com.meituan.mmp.main.ResultData {
        public String prefix;
        public String suffix;

        public boolean filter_prefix_suffix_blank;

        public int interval;

        /**
         * sound_play and viberate default to true when not set. The other fields keep Java
         * defaults: null, false or 0.
         */
        public boolean sound_play = true;
        public boolean viberate = true;

        public boolean scan_continue;
    }

    public static class OpenLinkParams implements com.meituan.mmp.main.ResultData {
        public String url;
    }

    public static class LoganParams implements com.meituan.mmp.main.ResultData {
        public String tag;
        public String log;
    }

    public static class YodaParams implements com.meituan.mmp.main.ResultData {
        /**
         * FaceRecognitionModule passes this code to the confirm flow. In test builds, "1", "2" and
         * "3" select scripted replies instead.
         */
        public String requestCode;
    }

}
