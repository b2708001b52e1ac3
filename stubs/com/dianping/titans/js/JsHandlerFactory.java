// Stand-in for the Titans JS bridge SDK: the registry of bridge methods (handler classes by name, plus the app's
// bridge adapter), the page domains allowed to call them, and event publishing to the open pages.
package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class JsHandlerFactory {
    private static final Set<String> VALID_DOMAINS = new CopyOnWriteArraySet<>();
    private static final Map<String, Class<? extends BaseJsHandler>> HANDLERS = new ConcurrentHashMap<>();
    private static final Set<JsHost> HOSTS = Collections.newSetFromMap(new WeakHashMap<JsHost, Boolean>());
    private static com.dianping.titansadapter.a adapter;

    private JsHandlerFactory() {
    }

    public static void registerJsHandler(String method, Class<? extends BaseJsHandler> handler) {
        HANDLERS.put(method, handler);
    }

    /** The signature authorises the method with the SDK's signing service, which is not here. */
    public static void registerJsHandler(String method, String sign, Class<? extends BaseJsHandler> handler) {
        HANDLERS.put(method, handler);
    }

    public static void setBridgeAdapter(com.dianping.titansadapter.a bridgeAdapter) {
        adapter = bridgeAdapter;
    }

    public static void addValidDomains(Collection<String> domains) {
        VALID_DOMAINS.addAll(domains);
    }

    public static Set<String> validDomains() {
        return Collections.unmodifiableSet(VALID_DOMAINS);
    }

    /** A host is valid when it is a listed domain or lies under one. */
    static boolean isValidDomain(String host) {
        if (host == null) {
            return false;
        }
        for (String domain : VALID_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    static BaseJsHandler createJsHandler(String method) {
        Class<? extends BaseJsHandler> type = method == null ? null : HANDLERS.get(method);
        if (type != null) {
            try {
                return type.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return adapter != null ? adapter.createCall(method) : null;
    }

    /** Sends an event to every open page. */
    public static void publish(JSONObject event) {
        for (JsHost host : hosts()) {
            host.loadJs("window.TitansBridge&&TitansBridge.publish(" + event + ")");
        }
    }

    static synchronized void attach(JsHost host) {
        HOSTS.add(host);
    }

    static synchronized void detach(JsHost host) {
        HOSTS.remove(host);
    }

    private static synchronized JsHost[] hosts() {
        return HOSTS.toArray(new JsHost[0]);
    }
}
