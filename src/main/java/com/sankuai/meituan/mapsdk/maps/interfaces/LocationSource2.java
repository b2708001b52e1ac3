/*
 * Location feed: activate registers a listener for Location updates, and deactivate is the
 * matching stop call.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

public interface LocationSource2 {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
