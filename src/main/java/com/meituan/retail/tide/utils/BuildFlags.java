/*
 * Reports which server environment the build uses: the test check is the negation of whether the
 * mall uses its main URL, and mock mode stays off.
 */
package com.meituan.retail.tide.utils;

import com.meituan.retail.c.android.utils.ServerUrls;

@Deprecated
public class BuildFlags {

    /**
     * 测试环境
     */
    public static boolean isTestEnv() {
        return !ServerUrls.MallUrls.isMainUrl();
    }

    /**
     * 灰度或生产环境
     */
    public static boolean isNotTestEnv() {
        return ServerUrls.MallUrls.isMainUrl();
    }

    public static boolean isProdEnv(){
        return "prod".equals("prod");
    }

    public static boolean isMockEnabled() {
        return false;
    }
}
