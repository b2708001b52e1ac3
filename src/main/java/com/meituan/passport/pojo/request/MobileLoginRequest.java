package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/**
 * A phone number and the SMS code sent to it.
 */
public class MobileLoginRequest extends BaseRequest {
    private final Param<String> smsCode;

    public MobileLoginRequest(Param<Mobile> phone, Param<String> smsCode) {
        this.phoneInfo = phone;
        this.smsCode = smsCode;
    }

    @Override
    public boolean isValid() {
        Mobile mobile = phoneInfo.getValue();
        return mobile != null && mobile.number != null && !mobile.number.trim().isEmpty() && !isEmpty(smsCode);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("mobile", phoneInfo.getValue().number.trim());
        params.put("countrycode", phoneInfo.getValue().countryCode);
        params.put("smscode", smsCode.getValue().trim());
    }
}
