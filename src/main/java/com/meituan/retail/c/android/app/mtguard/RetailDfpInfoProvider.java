/*
 * Supplies the inputs for the device fingerprint: the push token from f.f with the app context,
 * the channel from ScreenUtil, the cached UUID, and fixed strings for the rest.
 */
package com.meituan.retail.c.android.app.mtguard;

import com.dianping.base.push.pushservice.f;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.ScreenUtil;

public class RetailDfpInfoProvider implements DFPInfoProvider {
    @Override
    public String getPushToken() {
        return f.f(AppDelegate.getAppContext());
    }

    @Override
    public String getChannel() {
        return ScreenUtil.getChannel();
    }

    @Override
    public String getUUID() {
        // May be null until UuidProvider has finished loading, and this call also starts that
        // load.
        return UuidProvider.getNullableUuid();
    }

    @Override
    public String business() {
        return "DP";
    }

    @Override
    public String getMagicNumber() {
        return "MAGIC_NUMBER_PLACEHOLDER";
    }

    @Override
    public String optional() {
        return null;
    }

    @Override
    public String source() {
        return "DP";
    }

    @Override
    public String dpid() {
        return "DP";
    }
}
