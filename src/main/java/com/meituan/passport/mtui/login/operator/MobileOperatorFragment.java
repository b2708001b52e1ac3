package com.meituan.passport.mtui.login.operator;

import android.view.View;
import android.widget.TextView;

import com.example.carrier.CarrierAuth;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.fragment.LoginBaseFragment;
import com.meituan.passport.mtui.oauth.OAuthCenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.ChinaMobileLoginRequest;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestService;
import com.sankuai.meituan.navigation.NavigateType;

/**
 * Carrier one-tap login with the SIM's number (shown masked).
 */
public class MobileOperatorFragment extends LoginBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_mobile_operator;
    }

    @Override
    protected String getFragmentType() {
        return "china_mobile";
    }

    @Override
    protected void bindViews(View view) {
        ((TextView) view.findViewById(R.id.passport_security_phone)).setText(OAuthCenter.INSTANCE.getSecurityPhone());
        RequestService<ChinaMobileLoginRequest, User> service = ServiceFactory.getInstance().createService(NetWorkServiceType.TYPE_CHINA_MOBILE_LOGIN);
        service.setFragment(this);
        service.setRequest(new ChinaMobileLoginRequest(() -> new Mobile(CarrierAuth.getPhoneNumber(getContext()), "86")));
        view.findViewById(R.id.passport_login).setOnClickListener(service);
    }

    @Override
    protected void onSwitch(NavigateType navigate) {
        navigate.navigateTo(LoginNavigateType.DynamicAccount.getRoute());
    }
}
