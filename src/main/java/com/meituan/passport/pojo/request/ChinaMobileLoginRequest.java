package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/**
 * One-tap login with the phone number of the SIM, which the carrier vouches for.
 */
public class ChinaMobileLoginRequest extends BaseRequest {
    public ChinaMobileLoginRequest(Param<Mobile> phone) {
        this.phoneInfo = phone;
    }

    @Override
    public boolean isValid() {
        return phoneInfo.getValue() != null && phoneInfo.getValue().number != null;
    }

    @Override
    protected void putParams(Map<String, String> params) {
    }
}
