package com.meituan.passport.pojo.request;

import android.location.Location;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.plugins.ConfigHolder;
import com.meituan.passport.plugins.LocationHook;
import com.meituan.passport.pojo.Mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * The values one sign-in request sends. Its params are read when the request runs: isValid checks
 * them, prepare turns them into the form sent (with where the user is, from the location hook).
 */
public abstract class BaseRequest {
    public Param<Mobile> phoneInfo;
    private final Map<String, String> params = new HashMap<>();

    public abstract boolean isValid();

    protected abstract void putParams(Map<String, String> params);

    public void prepare() {
        params.clear();
        putParams(params);
        LocationHook location = ConfigHolder.getInstance().getLocationPlugin();
        params.put("cityid", String.valueOf(location.getCityId()));
        Location where = location.getLocation();
        if (where != null) {
            params.put("lat", String.valueOf(where.getLatitude()));
            params.put("lng", String.valueOf(where.getLongitude()));
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    protected static boolean isEmpty(Param<String> param) {
        return param == null || param.getValue() == null || param.getValue().trim().isEmpty();
    }
}
