/*
 * Runnable that passes a location fix and the Android context of the task's gears locator to
 * LocationUtils.addGeoHashFromGears, logging the step first.
 */
package com.meituan.android.common.locate.locator;

import android.location.Location;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

class AddGeoHashTask implements Runnable {
    final GearsLocateTask task;
    final Location location;
    
    AddGeoHashTask(final GearsLocateTask task, final Location location) {
        this.task = task;
        this.location = location;
    }
    
    @Override
    public void run() {
        // Catching Throwable, errors included, means a failure in the geohash step is logged
        // instead of being thrown out of run().
        try {
            LogUtils.d("GearsLocator addGeoHashFromGears");
            // Context comes from the GearsLocator enclosing GearsLocateTask.
            LocationUtils.addGeoHashFromGears(this.task.gearsLocator.context, this.location);
        }
        catch (Throwable t) {
            LogUtils.log(this.getClass(), t);
        }
    }
}
