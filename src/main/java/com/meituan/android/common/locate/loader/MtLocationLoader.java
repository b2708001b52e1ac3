package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.MtLocation;

/**
 * A LocationLoader whose results come as MtLocation with a status: 0 for a fix, 9 for the cached
 * fix a timeout falls back to, 3 when the timeout came with no fix at all.
 */
public class MtLocationLoader extends Loader<MtLocation> {
    private static final int STATUS_NO_LOCATION = 3;
    private static final int STATUS_CACHED = 9;
    private final LocationLoader locationLoader;

    public MtLocationLoader(Context context, LocationLoader locationLoader) {
        super(context);
        this.locationLoader = locationLoader;
        locationLoader.registerListener(0, new OnLoadCompleteListener<Location>() {
            @Override
            public void onLoadComplete(Loader<Location> loader, Location location) {
                deliverResult(toMtLocation(location));
            }
        });
    }

    static MtLocation toMtLocation(Location location) {
        if (location == null) {
            return new MtLocation(new Location(""), STATUS_NO_LOCATION);
        }
        if (location instanceof MtLocation) {
            return (MtLocation) location;
        }
        Bundle extras = location.getExtras();
        boolean cached = extras != null && "cache".equals(extras.getString("from"));
        return new MtLocation(location, cached ? STATUS_CACHED : 0);
    }

    @Override
    protected void onStartLoading() {
        locationLoader.startLoading();
    }

    @Override
    protected void onStopLoading() {
        locationLoader.stopLoading();
    }
}
