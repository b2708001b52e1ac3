/*
 * Answers the web container's queries for user, device and location data by reading app-wide
 * singletons on every call. Values therefore follow the current login and location state rather
 * than the state at construction. The only thing held is the context, which the device id lookup
 * needs.
 */
package com.meituan.retail.elephant.web;

import android.content.Context;
import android.location.Location;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.utils.DeviceUtils;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.sankuai.meituan.android.knb.KNBDebugSettings;

public class KnbInfoProvider implements KNBDebugSettings.InfoProvider {
    private Context context;

    public KnbInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getToken() {
        return RetailAccountManager.getInstance().getToken();
    }

    @Override
    public String getCityId() {
        return String.valueOf(AppConfig2.getInstance().getCityId());
    }

    @Override
    public String getLatitude() {
        Location location = LocationCache.getInstance().getLocation();
        // Latitude and longitude each read the cache on their own and return null when no location
        // is cached; otherwise Double.toString gives decimal text such as 39.9.
        return location == null ? null : Double.toString(location.getLatitude());
    }

    @Override
    public String getLongitude() {
        Location location = LocationCache.getInstance().getLocation();
        return location == null ? null : Double.toString(location.getLongitude());
    }

    @Override
    public String getUserId() {
        return RetailAccountManager.getInstance().getUserIdAsString();
    }

    @Override
    public String getUuid() {
        return UuidProvider.getNullableUuid();
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceId(context);
    }

    @Override
    public String getUserAgent() {
        return AppDelegate.getUserAgent("web");
    }

    /**
     * The key the app's web container settings go under.
     */
    public String getAppKey() {
        return AppDelegate.getEnvironment().getKnbConfig();
    }

    @Override
    public String getHost() {
        // Returns the offline host when one-key mode is on and the online host otherwise. Both
        // come back empty when WebConfigManager has no primary provider, so that provider must be
        // registered before KnbInitModule reads this.
        return AppDelegate.isOneKeyEnabled() ? WebConfigManager.getInstance().getOfflineHost() : WebConfigManager.getInstance().getOnlineHost();
    }
}
