package com.meituan.android.paybase.common.analyse.cat;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

/**
 * Reports an outcome code of a pay command (for example the password page closed, -9854).
 */
public final class CatReporter {

    private CatReporter() {
    }

    public static void report(String command, int code) {
        AnalyseUtils.logTechEvent(command, new AnalyseUtils.MapBuilder().add("code", code).build());
    }
}
