/*
 * Starts Robust with a provider that supplies the user id, version name, channel and UUID whenever
 * Robust asks. Initialization is skipped entirely when AppConfig2 reports logging enabled, so with
 * no app config set, where isLogEnabled is false, Robust is started.
 */
package com.meituan.retail.elephant.initimpl.hotfix;

import android.content.Context;
import android.util.Log;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.robust.assistant.report.Robust;
import com.meituan.robust.assistant.report.RobustParamsProvider;

public class RobustHelper {
    public static void init(Context context) {
        Log.i("robust", "RobustHelper.init BuildConfig.DEBUG:" + AppConfig2.getInstance().isLogEnabled());
        if (AppConfig2.getInstance().isLogEnabled()) {
            return;
        }
        Robust.init(context, new RobustParamsProvider() {
            @Override
            public long getUserID(Context context) {
                // Returns 0 for a signed-out user, so 0 stands for no user.
                if (RetailAccountManager.getInstance().isLogin()) {
                    return RetailAccountManager.getInstance().getUserId();
                }
                return 0;
            }

            @Override
            public String getVersionName(Context context) {
                return AppConfig2.getInstance().getAppVersionName();
            }

            @Override
            public String getChannel(Context context) {
                // The channel comes from ScreenUtil, not from AppConfig2.getChannel.
                return ScreenUtil.getChannel();
            }

            @Override
            public String getUUID(Context context) {
                return UuidProvider.getNullableUuid();
            }
        });
    }
}
