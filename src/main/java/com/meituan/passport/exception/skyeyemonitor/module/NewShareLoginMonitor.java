package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;

/**
 * Failures of logins with other apps' sessions.
 */
public class NewShareLoginMonitor extends MonitorModule {
    public NewShareLoginMonitor() {
        super("new_share_login");
    }

    public void report(ApiException e) {
        reportError(e);
    }
}
