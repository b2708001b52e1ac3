package com.meituan.retail.elephant.initimpl.wallet;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.android.paycommon.lib.config.a;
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
    public static void initPay(final Context context) {
        a.a(false);
        a.a(context, new MTPayProvider() {
            @Override
            public String b() {
                return ServerUrls.PayUrls.getPayUrl();
            }

            @Override
            public String d() {
                return ScreenUtil.getScreenResolution();
            }

            @Override
            public String e() {
                return AppDelegate.getEnvironment().getEnvironmentName();
            }

            @Override
            public String f() {
                return Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;
            }

            @Override
            public Location g() {
                return LocationCache.getInstance().getLocation();
            }

            @Override
            public String h() {
                return String.valueOf(AppConfig2.getInstance().getStartTime());
            }

            @Override
            public String i() {
                return DeviceUtils.getDeviceId(context);
            }

            @Override
            public String j() {
                return RetailAccountManager.getInstance().getUserIdAsString();
            }

            @Override
            public String k() {
                return UuidProvider.getNonNullUuid();
            }

            @Override
            public String l() {
                return AppConfig2.getInstance().getPayUserAgent();
            }

            @Override
            public String m() {
                return ScreenUtil.getScreenSize(context);
            }

            @Override
            public int n() {
                return DisplayUtils.getScreenWidth(context);
            }

            @Override
            public String o() {
                return AppConfig2.getInstance().getPayAppKey();
            }

            @Override
            public String p() {
                return DeviceFingerprint.getDeviceFingerprint();
            }

            @Override
            public String q() {
                return RetailAccountManager.getInstance().getToken();
            }

            @Override
            public com.meituan.android.paybase.login.a u() {
                return new com.meituan.android.paypassport.a();
            }

            @Override
            public Map<MTPayProvider.ResourceId, Integer> c() {
                return AppConfig2.getInstance().getPayResourceMap();
            }
        });
        a.a(context);
        a.c();
        a.a(UserLockDialogHandler.getInstance());
    }
}
