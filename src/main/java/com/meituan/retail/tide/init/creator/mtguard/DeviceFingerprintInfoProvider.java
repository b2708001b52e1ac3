/*
 * Supplies the values a device-fingerprint library requests through DFPInfoProvider. Push token,
 * channel and UUID come from app utilities; business, dpid and source all return the same
 * constant, and optional returns null. The class keeps no fields, so every instance returns the
 * same values.
 */
package com.meituan.retail.tide.init.creator.mtguard;

import com.dianping.base.push.pushservice.f;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.ScreenUtil;

public class DeviceFingerprintInfoProvider implements DFPInfoProvider {
    @Override
    public String getPushToken() {
        // The push token is read using the application context held by AppDelegate.
        return f.f(AppDelegate.getAppContext());
    }

    @Override
    public String getChannel() {
        return ScreenUtil.getChannel(); // 渠道商标识
    }

    @Override
    public String getUUID() {
        return UuidProvider.getNullableUuid();
    }

    @Override
    public String business() {
        return "DP";
    }

    @Override
    public String dpid() {
        return "DP";
    }

    @Override
    public String getMagicNumber() {
        return "YOUR_MAGIC_NUMBER";
    }

    @Override
    public String optional() {
        return null;
    }

    @Override
    public String source() {
        return "DP";
    }
}
