/*
 * Holds fixed integer resource ids, grouped into nested classes by kind: view ids, layouts, a menu
 * and strings. Code in the package refers to them by name.
 */
package com.sankuai.meituan.switchtestenv;

/**
 * Each value is a compile-time constant and is inlined into the code that reads it. It must equal
 * the id the app's resource table assigns, or lookups such as getString fail or return other text.
 */
public final class EnvSwitchResources { public static final class id {
        public static final int editurl = 2131230986;
        public static final int env_http_layout = 2131230999;
        public static final int env_http_name = 2131231000;
        public static final int env_http_url = 2131231001;
        public static final int env_https_layout = 2131231002;
        public static final int env_https_name = 2131231003;
        public static final int env_https_url = 2131231004;
        public static final int envswitch = 2131231005;
        public static final int list = 2131231213;
        public static final int module_layout = 2131231334;
        public static final int modulename = 2131231335;
        public static final int name = 2131231377;
        public static final int prod_http_layout = 2131231542;
        public static final int prod_http_name = 2131231543;
        public static final int prod_http_url = 2131231544;
        public static final int prod_https_layout = 2131231545;
        public static final int prod_https_name = 2131231546;
        public static final int prod_https_url = 2131231547;
        public static final int refresh = 2131231581;
    }
    public static final class layout {
        public static final int dev_onekeyswitch_edit_url_layout = 2131361860;
        public static final int devmode_testenvurl = 2131361861;
        public static final int listitem_devmode_testenv = 2131361918;
        public static final int listitem_devmode_testenvurl = 2131361919;
    }
    public static final class menu {
        public static final int devmode_testenv_refresh = 2131427329;
    }
    /**
     * EnvSwitchManager passes the fail and success ids to showToast, which looks up the text and
     * appends the env id to it.
     */
    public static final class string {
        public static final int dev_switch_test_env = 2131624106;
        public static final int dev_switch_test_env_fail = 2131624107;
        public static final int dev_switch_test_env_success = 2131624108;
        public static final int dev_switch_test_env_url_fail = 2131624109;
    }
}
