package com.meituan.passport.service;

import android.support.v4.app.Fragment;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.LoggedInAppsResult;
import com.meituan.passport.pojo.request.LoggedInAppsRequest;
import com.meituan.passport.utils.CollectionUtils;

/**
 * The login screen's quick login when no app on this device offers its session directly: asks the
 * server which apps of the group are signed in here and offers their sessions. Waits for the user's
 * agreement to the privacy policy.
 */
public class LoginService {
    private final Fragment fragment;
    private final String scene;
    private boolean agreed = true;
    private boolean started;
    private SsoLoginController ssoLogin;

    public LoginService(Fragment fragment, String scene) {
        this.fragment = fragment;
        this.scene = scene;
    }

    public void start() {
        started = true;
        if (!agreed || !PassportConfig.getInstance().isSsoEnabled()) {
            return;
        }
        RequestService<LoggedInAppsRequest, LoggedInAppsResult> service = new LoggedInAppsService();
        service.setFragment(fragment);
        service.setRequest(new LoggedInAppsRequest(PassportConfig.getInstance().getJoinKey(), StatisticsManager.getDeviceId()));
        service.setResultCallback(this::offer);
        service.setErrorCallback((e, fromServer) -> true);
        service.execute();
    }

    public void stop() {
        started = false;
        if (ssoLogin != null) {
            ssoLogin.dismissSsoDialog();
        }
    }

    public void setAgreed(Boolean agreed) {
        this.agreed = Boolean.TRUE.equals(agreed);
        if (this.agreed && started && ssoLogin == null) {
            start();
        }
    }

    private void offer(LoggedInAppsResult result) {
        if (!started || result == null || CollectionUtils.isEmpty(result.apps) || !fragment.isAdded()) {
            return;
        }
        PluginRegistry.getInstance().setSsoList(result.apps);
        ssoLogin = new SsoLoginController(fragment, scene);
        ssoLogin.startSsoLogin();
    }
}
