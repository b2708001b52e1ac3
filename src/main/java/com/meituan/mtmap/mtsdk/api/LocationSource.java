package com.meituan.mtmap.mtsdk.api;

import android.location.Location;

/**
 * Where the my-location layer gets its fixes: the map activates the source with a listener when
 * the layer is shown and deactivates it when the layer is hidden.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
