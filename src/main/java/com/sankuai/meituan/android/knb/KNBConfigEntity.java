package com.sankuai.meituan.android.knb;

/**
 * Entries of the KNB remote config.
 */
public class KNBConfigEntity {
    /**
     * A debug script a page can have injected: its switch label, id and script URL.
     */
    public static class DebugJsInject {
        public String label;
        public String script;
        public String labelId;
    }
}
