/*
 * Starts the badge SDK with a provider that answers each identity query by reading its source at
 * call time: UUID, union id, passport user, push token, channel and Wi-Fi MAC. Unified id, user
 * name, location, city and custom badges are answered with null. Only the one-id is cached, in a
 * field of the provider. The config sets env to 1 with debug on outside production, and env 3 with
 * debug off in production.
 */
package com.meituan.retail.tide.init.creator;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushTokenHelper;
import com.meituan.android.common.badge.BadgeConfig;
import com.meituan.android.common.badge.BadgeInfoProvider;
import com.meituan.android.common.badge.BadgeItem;
import com.meituan.android.common.badge.BadgeManager;
import com.meituan.android.common.kitefly.utils.NetworkUtils;
import com.meituan.android.common.unionid.UnionIdHelper;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.tide.utils.BuildFlags;
import com.meituan.retail.tide.utils.PackageUtils;
import com.meituan.uuid.GetUUID;

import java.util.List;

/**
 * 角标管理初始化
 */
public final class BadgeCreator extends AbsCreator {

    @Override
    public void init(@NonNull PandoraApplication application) {
        initBadgeSdk(application);
    }

    private void initBadgeSdk(Application application) {
        BadgeManager.init(application, new BadgeInfoProvider() {
            String oneId;

            @Override
            public String getUuid() {
                return GetUUID.getInstance().getUUID(application);
            }

            @Override
            public String getOneId() {
                // Once a non-empty id is stored, later calls return it without touching
                // OneIdHandler; while it is empty, each call runs init and a new request again.
                if (!TextUtils.isEmpty(oneId)) {
                    return oneId;
                }

                OneIdHandler oneIdHandler = OneIdHandler.getInstance(application);
                oneIdHandler.init();

                // the id arrives asynchronously; until then the cached value (maybe null) is returned
                oneIdHandler.getOneId(new IOneIdCallback() {
                    @Override
                    public void call(String id) {
                        // Writes the provider field; if the handler calls back before getOneId
                        // returns, the id comes back on this same call.
                        oneId = id;
                    }
                });
                return oneId;
            }

            @Override
            public String getUnifiedId() {
                return null;
            }

            @Override
            public String getUnionId() {
                return UnionIdHelper.getUnionIdFromLocal(application);
            }

            @Override
            public String getUserId() {
                // String.valueOf never yields null, so the SDK always gets some text here.
                return String.valueOf(UserCenter.getInstance(application).getUserId());
            }

            @Override
            public String getUserName() {
                return null;
            }

            @Override
            public String getMobile() {
                User user = UserCenter.getInstance(application).getUser();
                // Null when UserCenter holds no user.
                return user == null ? null : user.mobile;
            }

            @Override
            public String getPushToken() {
                return PushTokenHelper.getToken(application);
            }

            @Override
            public String getChannel() {
                return PackageUtils.getChannel(application);
            }

            @Override
            public String getWifiMac() {
                return NetworkUtils.getMacAddress(application);
            }

            @Override
            public String getLocation() {
                return null;
            }

            @Override
            public String getCityId() {
                return null;
            }

            @Override
            public List<BadgeItem> getCustomBadges() {
                return null;
            }
        }, new BadgeConfig.Builder()
                .setEnv(!BuildFlags.isProdEnv() ? 1 : 3)
                .setDebug(!BuildFlags.isProdEnv())
                .build());
    }
}
