package com.meituan.passport.mtui.login.fragment;

import android.os.Bundle;
import android.view.View;

import com.meituan.passport.BaseFragment;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginServiceController;
import com.meituan.passport.mtui.oauth.OAuthCenter;
import com.meituan.passport.mtui.oauth.OAuthFragment;
import com.sankuai.meituan.navigation.NavigateType;

/**
 * A login screen: its own way of signing in, a link to another screen (passport_switch_login),
 * the third-party strip, and the quick services (other apps' sessions).
 */
public abstract class LoginBaseFragment extends BaseFragment {
    private LoginServiceController serviceController;

    /**
     * "dynamic", "account" or "china_mobile".
     */
    protected abstract String getFragmentType();

    protected abstract void bindViews(View view);

    /**
     * Where the link goes, with what to fill in there.
     */
    protected abstract void onSwitch(NavigateType navigate);

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null && OAuthCenter.INSTANCE.isOAuthAvailable()) {
            OAuthFragment strip = new OAuthFragment();
            Bundle args = new Bundle();
            args.putString("arg_fragment_type", getFragmentType());
            strip.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.passport_oauth_container, strip).commit();
        }
        view.findViewById(R.id.passport_switch_login).setOnClickListener(v -> onSwitch(NavigateType.makeNavigate(v)));
        bindViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (serviceController == null) {
            serviceController = new LoginServiceController(this);
            serviceController.start();
        }
    }

    @Override
    public void onDestroyView() {
        if (serviceController != null) {
            serviceController.stop();
            serviceController = null;
        }
        super.onDestroyView();
    }
}
