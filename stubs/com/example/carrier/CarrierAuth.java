// Stand-in for the carriers' one-tap sign-in SDK (outside code; the carrier network can't be had here): it tells the
// SIM's operator and the SIM's phone number from the device's telephony service. The sign-in server stand-in
// (stubs/server) plays the carrier's ticket check.
package com.example.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class CarrierAuth {
    public static final String CHINA_TELECOM = "0";
    public static final String CHINA_MOBILE = "1";
    public static final String CHINA_UNICOM = "2";

    private CarrierAuth() {
    }

    /**
     * The SIM's operator (CHINA_MOBILE, CHINA_TELECOM, CHINA_UNICOM), or null for none of those.
     */
    public static String getOperatorType(Context context) {
        String operator = telephony(context).getSimOperator();
        if (operator == null) {
            return null;
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return CHINA_MOBILE;
            case "46003": case "46005": case "46011":
                return CHINA_TELECOM;
            case "46001": case "46006": case "46009":
                return CHINA_UNICOM;
            default:
                return null;
        }
    }

    /**
     * The SIM's phone number, or null when it can't be read.
     */
    public static String getPhoneNumber(Context context) {
        try {
            String number = telephony(context).getLine1Number();
            return TextUtils.isEmpty(number) ? null : number.replaceAll("^\\+86", "");
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The number as the user may see it before agreeing: "138****5678".
     */
    public static String mask(String number) {
        return number == null || number.length() < 7 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
