// Stands in for the location-collector plug-in, which this build doesn't carry: its context is the
// one the locate SDK was set up with.
package com.sankuai.meituan.location.collector;

import android.content.Context;

import com.meituan.android.common.locate.provider.ContextProvider;

public class LocationCollector {

    public static Context getMyContext() {
        return ContextProvider.getContext();
    }
}
