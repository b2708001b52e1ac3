package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorManager;
import com.meituan.passport.utils.RxUtils;

import rx.Observable;

/**
 * Risk control: the server wants the code it sent by SMS to the phone; the request runs again with
 * the code the user types.
 */
public class ResumeRiskHandler extends ResumeHandler {
    public static final int CODE = 121048;

    private final String phone;
    private final int actionCode;

    public ResumeRiskHandler(FragmentActivity activity, String phone, int actionCode) {
        super(activity);
        this.phone = phone;
        this.actionCode = actionCode;
    }

    @Override
    protected Observable<Observable> resume(ApiException e, final Observable request) {
        if (e.code != CODE) {
            return null;
        }
        MonitorManager.getInstance().getModule("risk_" + actionCode).reportError(e);
        return ask(activity.getString(R.string.passport_risk_verify, phone), true)
                .map(code -> RxUtils.with(request, code, RxUtils.fingerPrint()));
    }
}
