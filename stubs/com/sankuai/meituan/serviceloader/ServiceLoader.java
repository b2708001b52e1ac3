// Stand-in for the service-loader SDK: implementations of an interface found through java.util.ServiceLoader
// (META-INF/services); the key selects among them in the SDK and is not used here.
package com.sankuai.meituan.serviceloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ServiceLoader {
    /** Nothing to set up: implementations are found when they are loaded. */
    public static void init(Context context) {
    }

    public static <T> List<T> load(Class<T> type, String key) {
        List<T> services = new ArrayList<>();
        for (T service : java.util.ServiceLoader.load(type, type.getClassLoader())) {
            services.add(service);
        }
        return services;
    }
}
