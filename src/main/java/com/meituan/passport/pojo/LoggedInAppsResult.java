package com.meituan.passport.pojo;

import com.meituan.passport.sso.SSOInfo;

import java.util.List;

/**
 * The apps signed in on this device whose session this app may use.
 */
public class LoggedInAppsResult {
    public List<SSOInfo> apps;
}
