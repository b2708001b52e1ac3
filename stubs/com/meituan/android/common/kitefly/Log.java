// Stand-in for the kitefly log model (outside code): one log line of the Babel SDK.
package com.meituan.android.common.kitefly;

import java.util.Collections;
import java.util.Map;

public class Log {
    public final String type;
    public final String tag;
    public final String scene;
    public final long timestamp;
    public final long count;
    public final Map<String, Object> optional;

    private Log(Builder builder) {
        type = builder.type;
        tag = builder.tag;
        scene = builder.scene;
        timestamp = builder.timestamp;
        count = builder.count;
        optional = builder.optional;
    }

    @Override
    public String toString() {
        return "type=" + type + " scene=" + scene + " time=" + timestamp + " count=" + count + " " + optional;
    }

    public static class Builder {
        private final String type;
        private String tag = "";
        private String scene = "";
        private long timestamp = System.currentTimeMillis();
        private long count = 1;
        private Map<String, Object> optional = Collections.emptyMap();

        public Builder(String type) {
            this.type = type;
        }

        public Builder tag(String value) {
            tag = value;
            return this;
        }

        public Builder scene(String value) {
            scene = value;
            return this;
        }

        public Builder timestamp(long value) {
            timestamp = value;
            return this;
        }

        public Builder count(long value) {
            count = value;
            return this;
        }

        public Builder optional(Map<String, Object> values) {
            optional = values;
            return this;
        }

        public Log build() {
            return new Log(this);
        }
    }
}
