package com.meituan.passport.plugins;

import android.location.Location;

/**
 * Supplies where the user is, sent with each sign-in request; unknown by default.
 */
public class LocationHook {
    public Location getLocation() {
        return null;
    }

    public int getCityId() {
        return -1;
    }
}
