package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

/**
 * Makes loaders over one master locator. Strategies: instant (delivers every adopted fix and keeps
 * running), normal (one fresh fix, then stops), timer (the first fix at once, then the latest one
 * on every interval).
 */
public interface LocationLoaderFactory {

    enum LoadStrategy {
        instant, normal, timer
    }

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy);

    Loader<Location> createLocationLoader(Context context, LoadStrategy strategy, LoadConfig config);

    Loader<MtLocation> createMtLocationLoader(Context context, LoadStrategy strategy, LoadConfig config);
}
