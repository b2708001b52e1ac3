package com.meituan.android.common.locate.babel;

/**
 * Names of the timing points recorded while locating.
 */
public class CategoryConstant {

    public static class FirstLocate {
        public static final FirstLocate sBusinessLocate = new FirstLocate("business_locate");
        public static final FirstLocate sGpsLocate = new FirstLocate("gps_locate");
        public static final FirstLocate sBusinessInit = new FirstLocate("business_init");
        public static final FirstLocate sBusinessLoaderInit = new FirstLocate("business_loader_init");

        private final String name;

        public FirstLocate() {
            this("first_locate");
        }

        private FirstLocate(String name) {
            this.name = name;
        }

        public String startTag() {
            return name + "_start";
        }

        public String costTag() {
            return name + "_cost";
        }
    }
}
