/*
 * Holds one shared ApiProvider. Each call to getApiImpl builds a new ReportModule.ModuleB and
 * returns it cast to ApiBase.
 */
package com.meituan.mmp.main;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.ApiProvider;
import com.meituan.mmp.lib.api.report.ReportModule;

final class ReportModuleBApiProvider implements ApiProvider {

    private static final ReportModuleBApiProvider instance = new ReportModuleBApiProvider();

    public static ApiProvider getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get this provider.
     */
    private ReportModuleBApiProvider() {
    }

    @Override
    public ApiBase getApiImpl() {
        return (ApiBase) new ReportModule.ModuleB();
    }
}
