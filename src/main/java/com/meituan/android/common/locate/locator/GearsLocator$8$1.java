package com.meituan.android.common.locate.locator;

import android.location.Location;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

class GearsLocator$8$1 implements Runnable {
    final /* synthetic */ GearsLocator$8 this$1;
    final /* synthetic */ Location val$location;
    
    GearsLocator$8$1(final GearsLocator$8 outer, final Location val$location) {
        this.this$1 = outer;
        this.val$location = val$location;
    }
    
    @Override
    public void run() {
        try {
            LogUtils.d("GearsLocator addGeoHashFromGears");
            // Context comes from the GearsLocator enclosing GearsLocator$8.
            LocationUtils.addGeoHashFromGears(this.this$1.gearsLocator.context, this.val$location);
        }
        catch (Throwable t) {
            // Catches Throwable so any failure in the geohash update is only logged and never
            // escapes run() to the thread executing it.
            LogUtils.log(this.getClass(), t);
        }
    }
}
