/*
 * Configures the payment SDK in one static call. The call turns debug off, registers an anonymous
 * MTPayProvider, then sets up screen adaptation, JS handlers and the user-lock dialog handler. The
 * provider keeps no state beyond the captured context: each getter reads account, location, device
 * or AppConfig2 values when the SDK asks, so changes such as a new login are seen without
 * re-initializing. WalletInit is the caller shown, at startup.
 */
package com.meituan.retail.elephant.initimpl.wallet;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.android.paycommon.lib.config.PayInit;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.fingerprint.DeviceFingerprint;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.utils.DeviceUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.c.android.utils.ServerUrls;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

import java.util.Map;

public class WalletPayConfig {
    /**
     * The context is captured by the provider and used by the device id, screen size and screen
     * width getters for as long as the SDK holds the provider.
     */
    public static void initPay(final Context context) {
        // The debug flag is forced off before init, whatever the build type.
        PayInit.setDebug(false);
        PayInit.init(context, new MTPayProvider() {
            @Override
            public String getPayBaseUrl() {
                return ServerUrls.PayUrls.getPayUrl();
            }

            @Override
            public String getScreenResolution() {
                return ScreenUtil.getScreenResolution();
            }

            @Override
            public String getEnvironmentName() {
                return AppDelegate.getEnvironment().getEnvironmentName();
            }

            @Override
            public String getOsVersion() {
                // Combines the API level and the release string; for example, SDK "28" and release
                // "9" give "28_9".
                return Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;
            }

            @Override
            public Location getLocation() {
                return LocationCache.getInstance().getLocation();
            }

            @Override
            public String getAppStartTime() {
                // The start time from AppConfig2 is sent as its decimal string.
                return String.valueOf(AppConfig2.getInstance().getStartTime());
            }

            @Override
            public String getDeviceId() {
                return DeviceUtils.getDeviceId(context);
            }

            @Override
            public String getUserId() {
                // Unlike StatisticsInfoProvider, this getter has no login check: the account
                // manager's value is returned as is.
                return RetailAccountManager.getInstance().getUserIdAsString();
            }

            @Override
            public String getUuid() {
                // Uses the non-null UUID accessor, whereas CommonWebActivity appends the nullable
                // one to page urls.
                return UuidProvider.getNonNullUuid();
            }

            @Override
            public String getUserAgent() {
                return AppConfig2.getInstance().getPayUserAgent();
            }

            @Override
            public String getScreenSize() {
                return ScreenUtil.getScreenSize(context);
            }

            @Override
            public int getScreenWidth() {
                return DisplayUtils.getScreenWidth(context);
            }

            @Override
            public String getAppKey() {
                return AppConfig2.getInstance().getPayAppKey();
            }

            @Override
            public String getFingerprint() {
                return DeviceFingerprint.getDeviceFingerprint();
            }

            @Override
            public String getUserToken() {
                return RetailAccountManager.getInstance().getToken();
            }

            @Override
            public com.meituan.android.paybase.login.a u() {
                return new com.meituan.android.paypassport.PassportLoginProvider();
            }

            @Override
            public Map<MTPayProvider.ResourceId, Integer> getResourceMap() {
                return AppConfig2.getInstance().getPayResourceMap();
            }
        });
        // These three steps follow PayInit.init, so they act on an SDK that already has its
        // provider.
        PayInit.initScreenAdapter(context);
        PayInit.registerJsHandlers();
        // Account-lock errors reported by the SDK are shown through the dialog that
        // UserLockDialogHandler wraps.
        PayInit.setUserLockHandler(UserLockDialogHandler.getInstance());
    }
}
