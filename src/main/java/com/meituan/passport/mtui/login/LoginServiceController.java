/*
 * Picks and drives a login helper for a hosting fragment. On construction it reads the fragment's
 * context, opens the "homepage_passport" storage, and builds both an SSO controller and a plain
 * login service, typed by the fragment's class, only when the gating check passes. start and stop
 * send calls to the SSO controller when SSO is configured and plugins are registered, and
 * otherwise to the plain service. setAgreed passes the agreement flag to whichever services exist.
 */
package com.meituan.passport.mtui.login;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.mtui.login.fragment.AccountLoginFragment;
import com.meituan.passport.mtui.login.fragment.MobileIndexFragment;
import com.meituan.passport.mtui.login.operator.MobileOperatorFragment;
import com.meituan.passport.plugins.ConfigHolder;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.service.LoginService;
import com.meituan.passport.service.SsoLoginController;
import com.meituan.passport.utils.PassportTracker;

public class LoginServiceController {
    /**
     * While false, both services stay null, so start, stop and setAgreed do nothing.
     */
    private boolean mtuiEnabled = false;
    private Context context;
    private LoginService fallbackService;
    private SsoLoginController policyService;
    private CIPStorageCenter storage;
    private Fragment fragment;

    public LoginServiceController(Fragment fragment) {
        this.fragment = fragment;
        init();
    }

    private void init() {
        context = fragment.getContext();
        storage = CIPStorageCenter.instance(context, "homepage_passport");
        PassportTracker.initStorage(context, "homepage_passport", "passport");
        // The gate reads storage, so it must run after storage is assigned above.
        mtuiEnabled = checkMtuiEnabled();
        if (mtuiEnabled) {
            policyService = new SsoLoginController(fragment, getServiceType(fragment));
            fallbackService = new LoginService(fragment, getServiceType(fragment));
        }
    }

    // Services are only created when the policy dialog is not pending
    private boolean checkMtuiEnabled() {
        // A missing key reads as true, so with the policy on, nothing is created until
        // "showPolicyDialog" is stored as false; for example, policy on and key unset gives false
        // here.
        return !(PassportConfig.isPolicyEnabled() && storage.getBoolean("showPolicyDialog", true, CIPStorageType.DEFAULT))
                && PassportUIConfig.isHomepageServiceEnabled();
    }

    public void start() {
        // A null or empty plugin list falls through to the plain service even when SSO is enabled.
        if (ConfigHolder.getInstance().getLoginConfig().isSsoEnabled() && policyService != null
                && PluginRegistry.getInstance().getPlugins() != null && PluginRegistry.getInstance().getPlugins().size() != 0) {
            policyService.startSsoLogin();
        } else if (fallbackService != null) {
            fallbackService.start();
        }
    }

    public void stop() {
        if (ConfigHolder.getInstance().getLoginConfig().isSsoEnabled() && policyService != null
                && PluginRegistry.getInstance().getPlugins() != null && PluginRegistry.getInstance().getPlugins().size() != 0) {
            policyService.dismissSsoDialog();
        } else if (fallbackService != null) {
            fallbackService.stop();
        }
    }

    public void setAgreed(Boolean isAgreed) {
        if (fallbackService != null) {
            fallbackService.setAgreed(isAgreed);
        }
        if (policyService != null) {
            // Agreement also sets whether the SSO dialog can be cancelled.
            policyService.setCancelable(isAgreed);
        }
    }

    private String getServiceType(Fragment fragment) {
        if (fragment instanceof MobileOperatorFragment) {
            return "china_mobile";
        } else if (fragment instanceof MobileIndexFragment) {
            return "dynamic";
        } else if (fragment instanceof AccountLoginFragment) {
            return "account";
        }
        // Any other fragment class gets an empty service type.
        return "";
    }
}
