package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A fix with the status of the locate that produced it: 0 is success, any other code a failure
 * (the location then holds no usable position).
 */
public class MtLocation extends Location {
    private int statusCode;

    public MtLocation(String provider) {
        super(provider);
    }

    public MtLocation(Location location, int statusCode) {
        super(location);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
