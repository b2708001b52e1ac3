/*
 * Sends the push token to the server from a single enum instance. reportToken pairs the value of
 * f.f with f.b in a CallbackModel, posts it through PushApi, and records the outcome in
 * PreferenceStore's reported flag. observeLogin registers a login listener so that each successful
 * login triggers a new report with that login's token.
 */
package com.meituan.retail.tide.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.core.android.network.FailResult;
import com.meituan.retail.core.android.network.ResponseSubscriber;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.PreferenceStore;
import com.meituan.retail.tide.net.PushApi;

import rx.schedulers.Schedulers;

public enum  PushTokenReporter {
    INSTANCE;

    private Logger2 mLogger = Logger2.LoggerFactory.getLogger(PushTokenReporter.class);


    public void observeLogin(Context context) {
        // The application context is captured instead of the caller's, so a listener kept by the
        // account manager does not hold an activity alive.
        final Context appContext = context.getApplicationContext();
        RetailAccountManager.getInstance().addOnLoginSuccessListener(new IAccountManager.OnLoginSuccessListener() {
            @Override
            public void onLogin(RetailAccount retailAccount) {
                mLogger.info("login success");
                reportToken(appContext, retailAccount.token);
            }
        });
    }

    /**
     * 上报推送token
     * @param context 上下文
     * @param userToken 用户登录token
     */
    public void reportToken(final Context context, String userToken) {
        // Logs only whether a user token is present, never its value.
        mLogger.info("userToken:" + (TextUtils.isEmpty(userToken) ? "empty" : "***"));
        // With a null or empty user token it returns early: no request is sent and the reported
        // flag is left as it was.
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        String pushToken = f.f(context);
        mLogger.info("pushToken:" + pushToken);
        // An empty value from f.f also returns early; PushTokenReceiver calls this method again
        // when a token broadcast arrives.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        CallbackModel pushCallbackModel = new CallbackModel();
        pushCallbackModel.appName = f.b;
        pushCallbackModel.pushToken = pushToken;
        rx.Observable<BaseResponse2<String, BaseError>> response = PushApi.getPushService().reportPushToken(userToken, pushCallbackModel);
        // subscribeOn moves the call onto the io scheduler. No observeOn is set, so the callbacks
        // run on whichever thread delivers the result.
        response.subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<String, BaseError>() {
            @Override
            public void onResponse(String data) {
                // Success marks the token as reported, while the failure path below resets the
                // flag to false so a later attempt starts from unreported.
                PreferenceStore.getInstance(context).setPushTokenReported(true);
                LogUtils2.debug("push", "success:" + data.toString(), new Object[0]);
            }

            @Override
            public void onFailed(@NonNull FailResult<BaseError> failResult) {
                PreferenceStore.getInstance(context).setPushTokenReported(false);
                LogUtils2.debug("push", "error:" + failResult.getDefaultMessage(), new Object[0]);
            }
        });
    }

}
