/*
 * Collects one assignable ApiProvider per named mini-program API and, in registerApis, hands each
 * to MMPEnvHelper under a fixed API name. Callers fill the public fields first and then call
 * registerApis once, because the fields are read only at that moment. A field that is still unset
 * is passed as null.
 */
package com.meituan.mmp.lib.api;

import android.Manifest;

import com.meituan.mmp.lib.api.device.AbsScanCodeModule;
import com.meituan.mmp.lib.api.location.AbsMapLocationModule;
import com.meituan.mmp.lib.api.pay.AbsMTPayApi;
import com.meituan.mmp.lib.api.user.AbsUserModule;
import com.meituan.mmp.main.MMPEnvHelper;

public class ApiRegistry {
    // 用户相关
    public ApiProvider<AbsUserModule.MTLogin> mtLoginProvider;
    /**
     * Wildcard providers like this accept any ApiBase implementation, while typed ones such as
     * mtLoginProvider tie the implementation to a specific module class at compile time.
     */
    public ApiProvider<?> loginProvider;
    public ApiProvider<AbsUserModule.MTCheckSession> mtCheckSessionProvider;
    public ApiProvider<?> checkSessionProvider;
    public ApiProvider<AbsUserModule.GetUserInfo> getUserInfoProvider;
    public ApiProvider<?> getMTUserInfoProvider;
    public ApiProvider<?> getPhoneNumberProvider;

    // 鉴权相关
    public ApiProvider<?> authorizeFailProvider;

    // 位置相关
    public ApiProvider<AbsMapLocationModule.OpenLocation> openLocationProvider;
    public ApiProvider<?> openPOILocationProvider;
    public ApiProvider<AbsMapLocationModule.ChooseLocation> chooseLocationProvider;

    // 分享相关
    public ApiProvider<?> mtShareProvider;

    // 分享相关
    public ApiProvider<?> shareProvider;

    // 设备相关
    public ApiProvider<AbsScanCodeModule.ScanCode> scanCodeProvider;

    // 支付相关
    public ApiProvider<AbsMTPayApi.RequestPayment> mtRequestPaymentProvider;
    public ApiProvider<?> openPaymentCommissionContractProvider;

    // 发票相关
    public ApiProvider<?> chooseInvoiceTitleProvider;

    // 地址相关
    public ApiProvider<?> chooseAddressProvider;
    public ApiProvider<?> getSelectedCityInfoProvider;

    // 风控相关
    public ApiProvider<?> getRiskControlFingerprintProvider;

    public ApiProvider<?> getUTMFromKNBProvider;

    // 一级品类入口相关接口
    public ApiProvider<?> showCategoryEntryProvider;

    /**
     * Final, so subclasses can supply providers but cannot change the name-to-field mapping. Every
     * entry passes null permissions except scanCode, which declares the camera permission.
     * showCategoryEntry alone goes through registerPrivateApi rather than registerWXApi. The
     * string names are the keys other code looks the APIs up by, so renaming one breaks those
     * lookups.
     */
    public final void registerApis() {
        // 用户相关
        MMPEnvHelper.registerWXApi("mtLogin", null, mtLoginProvider);
        // Plain login and mtLogin are separate names backed by separate providers, and the same
        // holds for checkSession and mtCheckSession.
        MMPEnvHelper.registerWXApi("login", null, loginProvider);
        MMPEnvHelper.registerWXApi("mtCheckSession", null, mtCheckSessionProvider);
        MMPEnvHelper.registerWXApi("checkSession", null, checkSessionProvider);
        MMPEnvHelper.registerWXApi("getUserInfo", null, getUserInfoProvider);
        MMPEnvHelper.registerWXApi("getMTUserInfo", null, getMTUserInfoProvider);
        MMPEnvHelper.registerWXApi("getPhoneNumber", null, getPhoneNumberProvider);

        // 鉴权相关
        MMPEnvHelper.registerWXApi("authorizeFail", null, authorizeFailProvider);

        // 位置相关
        MMPEnvHelper.registerWXApi("openLocation", null, openLocationProvider);
        MMPEnvHelper.registerWXApi("openPOILocation", null, openPOILocationProvider);
        MMPEnvHelper.registerWXApi("chooseLocation", null, chooseLocationProvider);

        // 分享相关
        MMPEnvHelper.registerWXApi("mtShare", null, mtShareProvider);

        // 分享相关
        MMPEnvHelper.registerWXApi("share", null, shareProvider);

        // 设备相关
        MMPEnvHelper.registerWXApi("scanCode", new String[]{Manifest.permission.CAMERA}, scanCodeProvider);

        // 支付相关
        MMPEnvHelper.registerWXApi("mtRequestPayment", null, mtRequestPaymentProvider);
        MMPEnvHelper.registerWXApi("openPaymentCommissionContract", null, openPaymentCommissionContractProvider);

        // 发票相关
        MMPEnvHelper.registerWXApi("chooseInvoiceTitle", null, chooseInvoiceTitleProvider);

        // 地址相关
        MMPEnvHelper.registerWXApi("chooseAddress", null, chooseAddressProvider);
        // Registered under the address group alongside chooseAddress, and its provider field may
        // be left unset like any other.
        MMPEnvHelper.registerWXApi("getSelectedCityInfo", null, getSelectedCityInfoProvider);

        // 风控相关
        MMPEnvHelper.registerWXApi("getRiskControlFingerprint", null, getRiskControlFingerprintProvider);

        MMPEnvHelper.registerWXApi("getUTMFromKNB", null, getUTMFromKNBProvider);

        // 一级品类入口相关接口
        MMPEnvHelper.registerPrivateApi("showCategoryEntry", null, showCategoryEntryProvider);
    }
}
