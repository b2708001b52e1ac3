package com.meituan.mmp.lib.map;

import android.location.Location;

/**
 * Receives a location result: code 0 with a location, or an error code with a message.
 */
public interface LocationListener2 {
    void onLocationResult(int errCode, Location location, String errMsg);
}
