package com.meituan.passport.mtui.login.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.exception.CommonExceptionHandler;
import com.meituan.passport.handler.exception.DialogExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.args.LoginArgsBuilder;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.MobileLoginRequest;
import com.meituan.passport.pojo.response.MobileLoginResponse;
import com.meituan.passport.service.MobileLoginService;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;
import com.sankuai.meituan.navigation.NavigateType;

/**
 * Phone and SMS code: "get code" has the server send a code, "log in" signs in with it (an unknown
 * phone is signed up).
 */
public class MobileIndexFragment extends LoginBaseFragment {
    private EditText phone;
    private View login;
    private MobileLoginResponse codeResponse;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_mobile_index;
    }

    @Override
    protected String getFragmentType() {
        return "dynamic";
    }

    @Override
    protected void bindViews(View view) {
        phone = view.findViewById(R.id.passport_mobile_phone);
        final EditText code = view.findViewById(R.id.passport_mobile_code);
        login = view.findViewById(R.id.passport_login);
        if (getArguments() != null) {
            phone.setText(getArguments().getString(LoginArgsBuilder.ARG_PHONE));
        }
        final Param<Mobile> mobile = () -> new Mobile(phone.getText().toString().trim(), "86");
        login.setEnabled(false);
        view.findViewById(R.id.passport_get_code).setOnClickListener(v -> requestCode(mobile.getValue()));
        login.setOnClickListener(v -> {
            MobileLoginService service = new MobileLoginService(codeResponse);
            service.setFragment(this);
            service.setRequest(new MobileLoginRequest(mobile, () -> code.getText().toString()));
            service.execute();
        });
    }

    @Override
    protected void onSwitch(NavigateType navigate) {
        navigate.navigate(LoginNavigateType.AccountPassword.getRoute(), new LoginArgsBuilder().setAccount(phone.getText().toString()).build());
    }

    private void requestCode(final Mobile mobile) {
        if (mobile.number.isEmpty()) {
            return;
        }
        ExceptionHandler errors = (ExceptionHandler) HandlerChain.Builder.builder()
                .add(new CommonExceptionHandler(this, null))
                .add(new DialogExceptionHandler(this, null))
                .build();
        RequestExecutor.getInstance()
                .setExceptionHandler(errors)
                .setLifecycle(getFragmentManager())
                .setObservable(RxUtils.compose((token, fp) -> AccountApiProvider.getInstance().sendMobileLoginCode(mobile.number, mobile.countryCode, (String) fp)))
                .setResultCallback(response -> {
                    codeResponse = (MobileLoginResponse) response;
                    login.setEnabled(true);
                    Toast.makeText(getContext(), R.string.passport_code_sent, Toast.LENGTH_SHORT).show();
                })
                .execute();
    }
}
