/*
 * Supplies device, user and location fields to the statistics SDK through StatisticsEnvironment.
 * Each getter reads live state from the account manager, the location cache or device utilities at
 * the moment it is called, so nothing is cached here. Missing values come back either as null
 * (coordinates, channel, locate city) or as the string "-1" (user id and city id).
 */
package com.meituan.retail.elephant.initimpl.statistics;

import android.location.Location;

import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.utils.DeviceUtils;
import com.meituan.retail.c.android.utils.ScreenUtil;

public class StatisticsInfoProvider implements StatisticsEnvironment {

    @Override
    public String getAppName() {
        // When the AppDelegate package check passes, the name is the fixed string "group";
        // otherwise it is the name the statistics utility derives from the app context.
        return AppDelegate.isMeituanPackage() ? "group"
                : com.meituan.android.common.statistics.utils.StatisticsUtils.getAppName(AppDelegate.getAppContext());
    }

    @Override
    public String getScreenResolution() {
        return ScreenUtil.getScreenResolution();
    }

    @Override
    public String getLatitude() {
        Location location = LocationCache.getInstance().getLocation();
        // Coordinates are formatted with Double.toString; for example, 39.9 gives "39.9". If no
        // location is cached yet, the result is null rather than a number.
        return location == null ? null : Double.toString(location.getLatitude());
    }

    @Override
    public String getLongitude() {
        Location location = LocationCache.getInstance().getLocation();
        return location == null ? null : Double.toString(location.getLongitude());
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceId(AppDelegate.getAppContext());
    }

    @Override
    public String getUserId() {
        // A logged-out user reports "-1" instead of an id.
        return RetailAccountManager.getInstance().isLogin() ? RetailAccountManager.getInstance().getUserIdAsString() : "-1";
    }

    @Override
    public String getLoginType() {
        // The login type is reported even when the user is logged out, as the decimal string of
        // the account manager's int.
        return Integer.toString(RetailAccountManager.getInstance().getLoginType());
    }

    @Override
    public String getCityId() {
        RetailLocation retailLocation = LocationCache.getInstance().getLocation();
        // Here the cached location is read as a RetailLocation to reach its city id. With none
        // cached, the city is "-1"; city 10 gives "10".
        return retailLocation == null ? "-1" : String.valueOf(retailLocation.getCityId());
    }

    @Override
    public String getLocateCityId() {
        return null;
    }
}
