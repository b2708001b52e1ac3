package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.exception.monitor.ExceptionMonitorFactory;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.resume.ResumeFinishHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeSecurityHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OAuthLoginRequest;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;

/**
 * Login with a third-party account; the caller's callbacks get the outcome.
 */
public class OAuthLoginService extends BaseService<OAuthLoginRequest, User> {
    @Override
    protected void doRequest() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ResumeHandler resumeHandler = (ResumeHandler) HandlerChain.Builder.builder()
                .add(new ResumeSecurityHandler(activity))
                .add(new ResumeFinishHandler(activity))
                .build();
        RequestExecutor.getInstance()
                .setResumeHandler(resumeHandler)
                .setExceptionHandler(createExceptionHandlerWithCode(activity, 300))
                .setLifecycle(activity.getSupportFragmentManager())
                .setObservable(RxUtils.compose((token, fp) -> requestOAuthLogin((String) fp)))
                .setResultCallback(getResultCallback())
                .setMonitor(ExceptionMonitorFactory.<User>create(300))
                .setLoadingResource(R.string.passport_login_loading)
                .execute();
    }

    private rx.Observable requestOAuthLogin(String fp) {
        return AccountApiProvider.getInstance().oauthLogin(request.getParams(), fp);
    }
}
