// Stand-in for the URI router's service lookup (router.a): the implementations of an interface, registered under
// META-INF/services as for java.util.ServiceLoader.
package com.sankuai.waimai.router;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class a {
    public static <T> List<T> a(Class<T> service) {
        List<T> services = new ArrayList<>();
        for (T implementation : ServiceLoader.load(service, service.getClassLoader())) {
            services.add(implementation);
        }
        return services;
    }
}
