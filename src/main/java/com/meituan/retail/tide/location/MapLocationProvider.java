/*
 * Adapts a timer-based location loader to the map library's LocationProvider. The constructor
 * takes a loader with a 10000 timeout from LocationManager2 and registers the completion listener
 * once; start stores the listener and starts loading, and each finished load is passed on through
 * notifyCallback. A result reaches only the listener stored by the latest start, and stop clears
 * it and halts the loader.
 */
package com.meituan.retail.tide.location;

import android.location.Location;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.mmp.lib.map.LocationListener2;
import com.meituan.mmp.lib.map.LocationProvider;
import com.meituan.mmp.lib.utils.LocationUtils2;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.retail.c.android.utils.LogUtils2;

public class MapLocationProvider implements LocationProvider {

    private Loader<MtLocation> locationLoader = null;
    private LocationListener2 callback = null;

    public MapLocationProvider() {
        locationLoader = LocationManager2.getInstance().getLocationLoader(10000L);
        // The process id serves as the listener id the loader requires.
        locationLoader.registerListener(android.os.Process.myPid(), new Loader.OnLoadCompleteListener<MtLocation>() {
            @Override
            public void onLoadComplete(Loader<MtLocation> loader, MtLocation data) {
                LogUtils2.log("TideLocation", "location result: " + data.getStatusCode() + ", " + data);
                // A nonzero status is sent on with no location; the message is "auth denied" only
                // when location permission is missing, otherwise it is empty.
                if (data.getStatusCode() != 0) {
                    String errMsg = "";
                    if (!LocationUtils2.hasLocationPermission(MMPEnvHelper.getEnvInfo().getApplicationContext())) {
                        errMsg = "auth denied";
                    }
                    notifyCallback(data.getStatusCode(), null, errMsg);
                } else {
                    notifyCallback(0, data, null);
                }
            }
        });
    }

    @Override
    public void start(LocationListener2 listener, String type) {
        this.callback = listener;
        locationLoader.startLoading();
    }

    /**
     * Reads the listener when the result arrives, not when loading started.
     */
    private void notifyCallback(int errCode, Location location, String errMsg) {
        this.callback.onLocationResult(errCode, location, errMsg);
    }

    @Override
    public void stop() {
        // Clears the listener, then stops the loader; it is kept, so a later start starts it again.
        this.callback = null;
        if (locationLoader != null) {
            locationLoader.stopLoading();
        }
    }
}
