/*
 * Lets React Native code open an in-app coupon popup from a JSON coupon string. The single bridge
 * method parses the string, bundles it and navigates in one step, and keeps no state between
 * calls.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.c.android.utils.Navigator;

public class BusinessDialogModule extends ReactContextBaseJavaModule {

    public BusinessDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETBusinessDialog";
    }


    @ReactMethod
    public void showCouponListDialogWithCouponData(String data, final Promise promise) {
        // An exception from Gson parsing or from Navigator.open lands in the catch and resolves
        // false instead of rejecting, so a malformed coupon string reaches JavaScript as false.
        try {
            Bundle bundle = new Bundle();
            // The parsed UserCoupon goes in under "coupon" next to two flags set to true, which
            // the popup route receives through its Bundle.
            bundle.putSerializable("coupon", GsonUtils.getGson().fromJson(data, UserCoupon.class));
            bundle.putBoolean("is_from_redeem_code", true);
            bundle.putBoolean("has_data", true);
            Navigator.open(getCurrentActivity(), "/coupon/popup_inner", bundle, 0);
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }
}
