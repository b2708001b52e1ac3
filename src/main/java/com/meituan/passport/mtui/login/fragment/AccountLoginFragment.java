package com.meituan.passport.mtui.login.fragment;

import android.view.View;
import android.widget.EditText;

import com.meituan.passport.ServiceFactory;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.args.LoginArgsBuilder;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.LoginV7Request;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.RequestService;
import com.sankuai.meituan.navigation.NavigateType;

/**
 * Account (user name or phone) and password.
 */
public class AccountLoginFragment extends LoginBaseFragment {
    private EditText account;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_account_login;
    }

    @Override
    protected String getFragmentType() {
        return "account";
    }

    @Override
    protected void bindViews(View view) {
        account = view.findViewById(R.id.passport_account);
        final EditText password = view.findViewById(R.id.passport_password);
        if (getArguments() != null) {
            account.setText(getArguments().getString(LoginArgsBuilder.ARG_ACCOUNT));
        }
        RequestService<LoginV7Request, User> service = ServiceFactory.getInstance().createService(NetWorkServiceType.TYPE_LOGIN_V7);
        service.setFragment(this);
        service.setRequest(new LoginV7Request(() -> account.getText().toString(), () -> password.getText().toString()));
        view.findViewById(R.id.passport_login).setOnClickListener(service);
    }

    @Override
    protected void onSwitch(NavigateType navigate) {
        navigate.navigate(LoginNavigateType.DynamicAccount.getRoute(), new LoginArgsBuilder().setPhone(account.getText().toString()).build());
    }
}
