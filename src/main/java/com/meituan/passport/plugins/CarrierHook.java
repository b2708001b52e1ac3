package com.meituan.passport.plugins;

import android.content.Context;

import com.example.carrier.CarrierAuth;
import com.meituan.passport.service.ServiceManager;

/**
 * The SIM's carrier for one-tap login: "1" China Mobile, "0" China Telecom (others have none).
 */
public class CarrierHook {
    public String getCarrierType() {
        Context context = ServiceManager.getInstance().getContext();
        return context == null ? null : CarrierAuth.getOperatorType(context);
    }
}
