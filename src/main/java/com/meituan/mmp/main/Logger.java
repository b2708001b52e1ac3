package com.meituan.mmp.main;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's sink for the engine's metrics, page views, clicks and log lines (MMPEnvHelper.setLogger).
 */
public interface Logger {
    void log(String eventName, String traceId, Map<String, Object> data);

    void log(String eventName, String traceId, Map<String, Object> data, long timestamp);

    void mgeView(String appId, String label, String viewName, Map<String, Object> data);

    void mgePageView(String appId, String pageName, Map<String, Object> data);

    void mgePageDisappear(String appId, String pageName, Map<String, Object> data);

    void disableAutoPageView(Object page);

    void disableAutoPageDisappear(Object page);

    void mgeClick(String appId, String label, String clickName, Map<String, Object> data);

    void i(String tag, Object... msg);

    void e(String tag, Throwable throwable, Object... msg);

    /**
     * The parts of a log line, space separated.
     */
    default String joinMessage(Object... msg) {
        StringBuilder builder = new StringBuilder();
        for (Object o : msg) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(o);
        }
        return builder.toString();
    }

    class ParamsBuilder {
        private final Map<String, Object> params = new HashMap<>();

        public ParamsBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return params;
        }
    }
}
