package com.meituan.mmp.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meituan.mmp.lib.api.ApiProvider;
import com.meituan.mmp.lib.api.contacts.ChooseContactApi;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.page.view.NavigationBarFactory;
import com.meituan.mmp.lib.router.AppBrandTaskSwitcher;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.main.fusion.FusionRegistry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's settings for the engine: its environment, logger, registered APIs and custom events,
 * the service engine class. The host fills it once at start (MiniProgramInitCreator).
 */
public class MMPEnvHelper {
    private static volatile IEnvInfo envInfo;
    private static volatile Logger logger = new LogcatLogger();
    private static volatile Class<?> customServiceEngineClazz;
    private static final Map<String, String> userAgentSuffixes = new ConcurrentHashMap<>();
    private static final Map<String, ApiEntry> apis = new ConcurrentHashMap<>();
    private static volatile boolean dioBundleEnabled = true;
    private static volatile AppBrandTaskSwitcher appBrandTaskSwitcher;
    private static volatile FusionRegistry fusionPageManager = new FusionRegistry();
    private static volatile LaunchTimeoutHandler launchTimeoutHandler;
    private static final NavigationBarFactory navigationBarFactory = new NavigationBarFactory();
    private static final Sniffer sniffer = new Sniffer();

    public static final ApplicationStateDispatcher applicationStateDispatcher = new ApplicationStateDispatcher();

    static {
        // The engine's own APIs; a host's registration of the same name replaces them.
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        registerWXApi("chooseContact", contacts, ChooseContactApi.PickContact::new);
        registerWXApi("getAllContacts", contacts, ContactsApiProvider.getInstance());
        registerWXApi("reportAnalytics", null, ReportModuleAApiProvider.getInstance());
        registerWXApi("setLxTag", null, ReportModuleBApiProvider.getInstance());
        registerWXApi("getLxEnvironment", null, ReportModuleCApiProvider.getInstance());
    }

    public static void init(IEnvInfo info) {
        envInfo = info;
    }

    public static IEnvInfo getEnvInfo() {
        return envInfo;
    }

    public static Context getContext() {
        return envInfo.getApplicationContext();
    }

    /**
     * The mini-program opened when a launch names none; this host configures none.
     */
    public static String getDefaultAppID() {
        return null;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return getSharedPreferences(context, "mmp_default");
    }

    /**
     * Whether the engine talks to the beta servers (the host's "mmp_host_beta_enable" switch).
     */
    public static boolean isHostBeta(Context context) {
        return getDefaultSharedPreferences(context).getBoolean("mmp_host_beta_enable", false);
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * The host's launch watchdog; none by default.
     */
    public static void setLaunchTimeoutHandler(LaunchTimeoutHandler handler) {
        launchTimeoutHandler = handler;
    }

    public static NavigationBarFactory getNavigationBarFactory() {
        return navigationBarFactory;
    }

    public static Sniffer getSniffer() {
        return sniffer;
    }

    public static void setLogger(Logger l) {
        if (l != null) {
            logger = l;
        }
    }

    public static void setCustomServiceEngineClazz(Class<?> clazz) {
        customServiceEngineClazz = clazz;
    }

    public static Class<?> getCustomServiceEngineClazz() {
        return customServiceEngineClazz;
    }

    /**
     * Added to the user agent of the pages as " key/value".
     */
    public static void setCustomUserAgentSuffix(String key, String value) {
        userAgentSuffixes.put(key, value);
    }

    public static String getUserAgentSuffix() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : userAgentSuffixes.entrySet()) {
            builder.append(' ').append(entry.getKey()).append('/').append(entry.getValue());
        }
        return builder.toString();
    }

    public static void setIsDioBundleEnabled(boolean enabled) {
        dioBundleEnabled = enabled;
    }

    public static AppBrandTaskSwitcher getAppBrandTaskSwitcher() {
        return appBrandTaskSwitcher;
    }

    public static FusionRegistry getFusionPageManager() {
        return fusionPageManager;
    }

    /**
     * A standard API the host provides; permissions are the runtime permissions it needs.
     */
    public static void registerWXApi(String name, String[] permissions, ApiProvider<?> provider) {
        register(name, permissions, provider, false);
    }

    /**
     * An API only the host's own (inner) mini-programs may call.
     */
    public static void registerPrivateApi(String name, String[] permissions, ApiProvider<?> provider) {
        register(name, permissions, provider, true);
    }

    public static void registerCustomApi(String name, String[] permissions, ApiProvider<?> provider) {
        register(name, permissions, provider, false);
    }

    private static void register(String name, String[] permissions, ApiProvider<?> provider, boolean innerOnly) {
        // A null provider means the host does not offer this API.
        if (provider == null) {
            apis.remove(name);
            return;
        }
        apis.put(name, new ApiEntry(permissions, provider, innerOnly));
    }

    public static ApiEntry getRegisteredApi(String name) {
        return name == null ? null : apis.get(name);
    }

    /**
     * The dispatch for a named event: each call publishes the data as that event to the service
     * of every attached engine.
     */
    public static ICustomEventDispatch registerCustomEvent(final String name) {
        synchronized (ListenerRegistry.dispatchers) {
            ICustomEventDispatch dispatch = ListenerRegistry.dispatchers.get(name);
            if (dispatch == null) {
                dispatch = new ICustomEventDispatch() {
                    @Override
                    public void onCustomEventDispatch(final JSONObject data) {
                        final String body = data == null ? "{}" : data.toString();
                        ListenerRegistry.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<EngineBridge> targets;
                                synchronized (ListenerRegistry.listeners) {
                                    targets = new ArrayList<>(ListenerRegistry.listeners);
                                }
                                for (EngineBridge bridge : targets) {
                                    bridge.publishEvent(name, body, 0);
                                }
                            }
                        });
                    }
                };
                ListenerRegistry.dispatchers.put(name, dispatch);
            }
            return dispatch;
        }
    }

    public static final class ApiEntry {
        public final String[] permissions;
        public final ApiProvider<?> provider;
        public final boolean innerOnly;

        ApiEntry(String[] permissions, ApiProvider<?> provider, boolean innerOnly) {
            this.permissions = permissions;
            this.provider = provider;
            this.innerOnly = innerOnly;
        }
    }

    /**
     * Tells of a mini-program's activity being created, first rendering and being destroyed.
     */
    public static final class ApplicationStateDispatcher {
        public void dispatchCreate(Activity activity, String appId, Map<String, Object> extra) {
            TraceLog.info("AppState", "create " + appId);
            LaunchTimeoutHandler handler = launchTimeoutHandler;
            if (handler != null) {
                handler.startTimeout(activity, appId, null);
            }
        }

        public void dispatchFirstRender(Activity activity, String appId, Map<String, Object> extra) {
            TraceLog.info("AppState", "firstRender " + appId + " " + extra);
            LaunchTimeoutHandler handler = launchTimeoutHandler;
            if (handler != null) {
                handler.stopTimeout(activity, appId, null);
            }
        }

        public void dispatchDestroy(Activity activity, String appId, Map<String, Object> extra) {
            TraceLog.info("AppState", "destroy " + appId);
            LaunchTimeoutHandler handler = launchTimeoutHandler;
            if (handler != null) {
                handler.cancelTimeout(activity, appId, null);
            }
        }
    }

    /**
     * The engine's monitoring reports, through the host's sniffer SDK.
     */
    public static final class Sniffer {
        public void report(String type, String appId, String module, String description, String extra) {
            com.meituan.android.common.sniffer.Sniffer.reportError("mmp", appId + "/" + module, type, description, extra);
        }
    }

    /**
     * Used until the host sets its own: metrics and page views go nowhere, log lines to logcat.
     */
    private static final class LogcatLogger implements Logger {
        @Override
        public void log(String eventName, String traceId, Map<String, Object> data) {
        }

        @Override
        public void log(String eventName, String traceId, Map<String, Object> data, long timestamp) {
        }

        @Override
        public void mgeView(String appId, String label, String viewName, Map<String, Object> data) {
        }

        @Override
        public void mgePageView(String appId, String pageName, Map<String, Object> data) {
        }

        @Override
        public void mgePageDisappear(String appId, String pageName, Map<String, Object> data) {
        }

        @Override
        public void disableAutoPageView(Object page) {
        }

        @Override
        public void disableAutoPageDisappear(Object page) {
        }

        @Override
        public void mgeClick(String appId, String label, String clickName, Map<String, Object> data) {
        }

        @Override
        public void i(String tag, Object... msg) {
            Log.i(tag, joinMessage(msg));
        }

        @Override
        public void e(String tag, Throwable throwable, Object... msg) {
            Log.e(tag, joinMessage(msg), throwable);
        }
    }
}
