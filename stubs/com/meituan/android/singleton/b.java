// Stand-in for the singleton SDK's city holder (outside code; callers know it only as "b"): one city store for the
// application context.
package com.meituan.android.singleton;

import com.sankuai.meituan.city.CityStore;

public final class b {
    private static CityStore store;

    private b() {
    }

    public static synchronized CityStore a() {
        if (store == null) {
            store = new CityStore(ContextSingleton.getInstance());
        }
        return store;
    }
}
