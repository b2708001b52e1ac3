// Stand-in for the URI router's entry point: holds the app's root handler and starts requests through it.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.f;

public class Router {
    private static volatile f rootHandler;

    /** Installs the root handler. */
    public static void a(f root) {
        rootHandler = root;
    }

    /** The installed root handler, or null before one is installed. */
    public static f b() {
        return rootHandler;
    }

    public static void startUri(UriRequest request) {
        f root = rootHandler;
        if (root == null) {
            request.complete(500);
        } else {
            root.startUri(request);
        }
    }
}
