package com.meituan.android.common.locate.log.model;

import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of a locate log file: the tag, the content and an optional extra.
 */
public class LogItemWriteModel {
    private final String tag;
    private final String content;
    private final String extra;

    public LogItemWriteModel(String tag, String content, String extra) {
        this.tag = tag;
        this.content = content;
        this.extra = extra;
    }

    /** The line as JSON, or null when it can't be built. */
    public String getStr() {
        try {
            return new JSONObject().put("tag", tag).put("content", content).putOpt("extra", extra).toString();
        } catch (JSONException e) {
            LogUtils.log(LogItemWriteModel.class, e);
            return null;
        }
    }

    /** Log content stamped with the time it was written. */
    public static class LogContentWithTime {
        private final String content;
        private final boolean isBle;
        private final long time = System.currentTimeMillis();

        public LogContentWithTime(String content, boolean isBle) {
            this.content = content;
            this.isBle = isBle;
        }

        /** The content with its time as JSON; null for empty content. */
        public String getJson() {
            if (content == null || content.isEmpty()) {
                return null;
            }
            try {
                return new JSONObject().put("time", time).put("ble", isBle).put("content", content).toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
