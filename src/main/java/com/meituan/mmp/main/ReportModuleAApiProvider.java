/*
 * Holds one shared ApiProvider. Each call to getApiImpl builds a new ReportModule.ModuleA and
 * returns it cast to ApiBase.
 */
package com.meituan.mmp.main;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.ApiProvider;
import com.meituan.mmp.lib.api.report.ReportModule;

final class ReportModuleAApiProvider implements ApiProvider {

    private static final ReportModuleAApiProvider instance = new ReportModuleAApiProvider();

    public static ApiProvider getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get this provider.
     */
    private ReportModuleAApiProvider() {
    }

    @Override
    public ApiBase getApiImpl() {
        return (ApiBase) new ReportModule.ModuleA();
    }
}
