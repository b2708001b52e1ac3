package com.meituan.passport;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meituan.passport.mtui.args.LoginArgsBuilder;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.mtui.oauth.OAuthCenter;
import com.meituan.passport.plugins.PluginRegistry;

/**
 * The login page (action com.meituan.android.intent.action.login). It opens on carrier one-tap
 * login when the SIM allows it, else on the way the user last signed in (phone and code by default);
 * back out of it cancels the login.
 */
public class LoginActivity extends AbsLoginActivityImpl {
    @Override
    protected void prepareData(Bundle savedInstanceState) {
        PluginRegistry.getInstance().load(this);
        OAuthCenter.INSTANCE.initChinaMobileLogin(this);
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        if (PassportUIConfig.getLoginTitle() != null) {
            setTitle(PassportUIConfig.getLoginTitle());
        }
        if (savedInstanceState != null) {
            return;
        }
        LoginRecord record = LoginRecord.getInstance(this);
        LoginNavigateType first = OAuthCenter.INSTANCE.shouldShowChinaMobileFirst() ? LoginNavigateType.ChinaMobile
                : record.getLastLoginType(true) == LoginRecord.LoginType.ACCOUNT ? LoginNavigateType.AccountPassword
                : LoginNavigateType.DynamicAccount;
        Bundle args = new LoginArgsBuilder().setAccount(record.getAccount()).setPhone(record.getPhone()).build();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(this, first.getRoute(), args))
                .commit();
    }
}
