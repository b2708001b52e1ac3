/*
 * Single enum instance that sends the user's login token together with the push token to the
 * server, and records the outcome in PreferenceStore's pushTokenReported flag. Reports are
 * triggered at startup by registerIfNeeded when the flag is false, on each login through
 * TokenLoginListener, and on each new push token through PushTokenReceiver. When either token is
 * empty the report is skipped and the flag is left untouched. Otherwise success sets the flag and
 * failure clears it.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.core.android.network.FailResult;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.network.ResponseSubscriber;
import com.meituan.retail.c.android.utils.PreferenceStore;

import rx.schedulers.Schedulers;

@LogComponent(clazz = "PushTokenReporter", module = "push")
public enum PushTokenReporter {

    INSTANCE;

    private Logger2 mLogger = Logger2.LoggerFactory.getLogger(PushTokenReporter.class);

    /**
     * Passes the application context, so the listener held by the account manager keeps no
     * shorter-lived context.
     */
    public void register(Context context) {
        final Context appContext = context.getApplicationContext();
        RetailAccountManager.getInstance().addOnLoginSuccessListener(TokenLoginListener.create(this, appContext));
    }

    /**
     * Returns before the network result arrives; the flag is updated later in the callbacks.
     */
    public void reportToken(final Context context, String token) {
        mLogger.info("userToken exists:" + !TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final String pushToken = f.f(context);
        mLogger.info("pushToken:" + pushToken);

        // Without a push token there is nothing to report yet; PushTokenReceiver calls this method
        // again once a token is delivered.
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        // Arguments in order are the login token, the platform "android", the package name and the
        // push token. The request runs on the IO scheduler.
        Networks.getService(IPushTokenReportService.class)
                .reportToken(
                        token,
                        "android",
                        context.getPackageName(),
                        pushToken
                )
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<String, BaseError>() {
                    @Override
                    public void onResponse(String reportId) {
                        onReportSuccess(reportId);
                    }

                    void onReportSuccess(String reportId) {
                        // Marks the token as reported, so registerIfNeeded skips reporting on
                        // later starts.
                        PreferenceStore.getInstance(context).setPushTokenReported(true);
                        mLogger.info("reportId token success:" + reportId);
                    }

                    @Override
                    public void onFailed(FailResult<BaseError> failResult) {
                        // Clearing the flag makes registerIfNeeded try again at the next startup.
                        PreferenceStore.getInstance(context).setPushTokenReported(false);
                        mLogger.error(failResult.throwable,
                                failResult != null ? failResult.getDefaultMessage() : "");

                    }
                });
    }

    /**
     * Example: with the flag false and a user logged in, the token is reported now. With the flag
     * true, nothing happens. With the flag false but no login token, reportToken returns early and
     * the flag stays false for the next start.
     */
    public void registerIfNeeded(final Application context) {
        final boolean reported = PreferenceStore.getInstance(context).isPushTokenReported();
        if (!reported) {
            PushTokenReporter.INSTANCE.reportToken(context, RetailAccountManager.getInstance().getToken());
        }
    }
}
