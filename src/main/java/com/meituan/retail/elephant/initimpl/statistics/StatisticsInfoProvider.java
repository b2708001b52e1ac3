package com.meituan.retail.elephant.initimpl.statistics;

import android.location.Location;

import com.meituan.android.common.statistics.Interface.b;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.utils.DeviceUtils;
import com.meituan.retail.c.android.utils.ScreenUtil;

public class StatisticsInfoProvider implements b {

    @Override
    public String m() {
        return AppDelegate.isMeituanPackage() ? "group"
                : com.meituan.android.common.statistics.utils.a.l(AppDelegate.getAppContext());
    }

    @Override
    public String n() {
        return ScreenUtil.getScreenResolution();
    }

    @Override
    public String o() {
        Location location = LocationCache.getInstance().getLocation();
        return location == null ? null : Double.toString(location.getLatitude());
    }

    @Override
    public String p() {
        Location location = LocationCache.getInstance().getLocation();
        return location == null ? null : Double.toString(location.getLongitude());
    }

    @Override
    public String q() {
        return null;
    }

    @Override
    public String r() {
        return DeviceUtils.getDeviceId(AppDelegate.getAppContext());
    }

    @Override
    public String s() {
        return RetailAccountManager.getInstance().isLogin() ? RetailAccountManager.getInstance().getUserIdAsString() : "-1";
    }

    @Override
    public String t() {
        return Integer.toString(RetailAccountManager.getInstance().getLoginType());
    }

    @Override
    public String u() {
        RetailLocation retailLocation = LocationCache.getInstance().getLocation();
        return retailLocation == null ? "-1" : String.valueOf(retailLocation.getCityId());
    }

    @Override
    public String v() {
        return null;
    }
}
