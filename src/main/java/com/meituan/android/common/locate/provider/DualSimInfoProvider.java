package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device and SIM identifiers per slot. Reading them needs phone-state permissions; without them
 * the calls throw SecurityException.
 */
@SuppressLint("MissingPermission")
public class DualSimInfoProvider {
    private final TelephonyManager telephonyManager;

    public DualSimInfoProvider(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public int getIMEICount() {
        return telephonyManager.getPhoneCount();
    }

    public boolean isDualSIMSupported() {
        return getIMEICount() > 1;
    }

    public String getIMEI(int slot) {
        return slot < getIMEICount() ? telephonyManager.getImei(slot) : null;
    }

    /** The subscriber id; only the default subscription's can be read. */
    public String getIMSI(int slot) {
        return slot == 0 ? telephonyManager.getSubscriberId() : null;
    }

    public String getNetworkOperatorName(int slot) {
        return slot == 0 ? telephonyManager.getNetworkOperatorName() : null;
    }
}
