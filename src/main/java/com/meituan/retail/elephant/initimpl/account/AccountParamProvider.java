/*
 * Feeds the account module through AccountParam when AccountInitializer runs standalone, supplying
 * the device fingerprint, city, cached location and login settings.
 */
package com.meituan.retail.elephant.initimpl.account;

import android.location.Location;
import android.support.annotation.NonNull;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.retail.c.android.account.AccountParam;
import com.meituan.retail.c.android.app.fingerprint.DeviceFingerprint;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

import java.util.List;

/**
 * Every value is read on each call from AppConfig2, the device fingerprint or the location
 * cache. Nothing is stored here, so configs registered after construction are still seen.
 */
public class AccountParamProvider implements AccountParam {

    @Override
    public String getFingerPrint() {
        return DeviceFingerprint.getDeviceFingerprint();
    }

    @Override
    public long getCityId() {
        return AppConfig2.getInstance().getCityId();
    }

    @Override
    public Location getLocation() {
        // This returns whatever the shared cache holds at call time. No fresh location fix is
        // requested here.
        return LocationCache.getInstance().getLocation();
    }

    @Override
    public int smsPrefixId() {
        // This name has no "get" prefix because it follows AccountParam. It maps to the facade's
        // getSmsPrefixId.
        return AppConfig2.getInstance().getSmsPrefixId();
    }

    @Override
    public String getJoinKey() {
        return AppConfig2.getInstance().getJoinKey();
    }

    @Override
    @NonNull
    public String getAccountCustomServiceAppKey() {
        // The @NonNull promise here rests on the facade's result, since this method does no check
        // of its own.
        return AppConfig2.getInstance().getCustomServiceAppKey();
    }

    @Override
    @NonNull
    public String getAccountCustomServiceAppName() {
        return AppConfig2.getInstance().getCustomServiceAppName();
    }

    @Override
    public List<OAuthItem> getOAuthItems() {
        // The list is passed on as the facade returns it, with no copy or null check, while
        // LoginConfig marks its own list as nullable.
        return AppConfig2.getInstance().getOAuthItems();
    }
}
