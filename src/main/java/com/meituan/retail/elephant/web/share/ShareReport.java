/*
 * Sends share-complete and share-cancel report events for a topic. Both send a one-entry map
 * holding the topic id under topic_id, each under a different event id.
 */
package com.meituan.retail.elephant.web.share;

import com.meituan.retail.sdk.android.report.ReportUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareReport {
    public static void reportShareComplete(long topicId) {
        ReportUtils.reportWithContextParams(
                "b_01fif10k",
                buildTopicParams(topicId));
    }

    public static void reportShareCancel(long topicId) {
        ReportUtils.reportWithContextParams(
                "b_8ijeeyrv",
                buildTopicParams(topicId));
    }

    private static Map<String, Object> buildTopicParams(long topicId) {
        Map<String, Object> params = new HashMap<>();
        // The long is autoboxed into the Object-valued map.
        params.put("topic_id", topicId);
        return params;
    }
}
