package com.meituan.mmp.lib.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.api.auth.AuthManager;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.model.Event;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.ClassProviders;
import com.meituan.mmp.lib.utils.JsonUtils;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.ListenerRegistry;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Carries out the API calls of one engine's mini-program. A name is looked up in the engine's
 * built-in modules (ApiClassRegistry), then among the APIs the host registered (MMPEnvHelper),
 * then among the page APIs of the app's page stack. Before the call the user is asked for the
 * API's scope (AuthManager) and the system for its runtime permissions. The answer is
 * {"errMsg": "<name>:ok|fail …|cancel", …}; a "…Sync" API answers inline.
 */
public class ApiHandler {
    public static final int REQUEST_CODE_API = 97;
    private static final AtomicInteger nextPermissionRequest = new AtomicInteger(0x100);

    private final AppConfig appConfig;
    private volatile HeraActivity activity;
    private volatile EngineBridge bridge;
    private volatile AppInstance appInstance;
    private volatile boolean foreground;
    private Map<String, AbsApi> builtIns;
    private final SparseArray<Runnable[]> pendingPermissions = new SparseArray<>();
    private final SparseArray<Activity> permissionHosts = new SparseArray<>();
    private ApiBase<?, ?> pendingResultApi;
    private IApiCallback pendingResultCallback;
    private Activity pendingResultHost;

    public ApiHandler(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void attach(HeraActivity activity, EngineBridge bridge, AppInstance appInstance) {
        this.activity = activity;
        this.bridge = bridge;
        this.appInstance = appInstance;
        for (AbsApi api : getBuiltIns().values()) {
            bindActivity(api);
        }
    }

    /**
     * The engine's service now hears the host's custom events.
     */
    public void init() {
        synchronized (ListenerRegistry.class) {
            ListenerRegistry.removeListener(bridge);
            ListenerRegistry.addListener(bridge);
        }
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    void publishEvent(String event, String data, int viewId) {
        EngineBridge target = bridge;
        if (target != null) {
            target.publishEvent(event, data, viewId);
        }
    }

    /**
     * A call from JS. The answer goes to the callback, or for a "…Sync" API is returned.
     */
    public String invoke(String apiName, String params, final ValueCallback<String> answer) {
        final Event event = new Event(apiName, JsonUtils.parseJson(params));
        if (ActivityApi.isSyncName(apiName)) {
            final String[] result = new String[1];
            dispatch(event, new Answer(event) {
                @Override
                void send(String json) {
                    result[0] = json;
                }
            });
            return result[0];
        }
        TaskExecutor.runOnMainThread(new ExecutorTask() {
            @Override
            public void run() {
                dispatch(event, new Answer(event) {
                    @Override
                    void send(String json) {
                        answer.onReceiveValue(json);
                    }
                });
            }
        });
        return null;
    }

    private void dispatch(final Event event, final IApiCallback callback) {
        final String name = event.getName();
        AbsApi api = getBuiltIns().get(name);
        Set<String> permissions = new LinkedHashSet<>();
        if (api == null) {
            MMPEnvHelper.ApiEntry entry = MMPEnvHelper.getRegisteredApi(name);
            if (entry != null) {
                api = entry.provider.getApiImpl();
                if (api != null) {
                    api.attachHandler(this);
                    bindActivity(api);
                }
                if (entry.permissions != null) {
                    Collections.addAll(permissions, entry.permissions);
                }
            }
        }
        if (api == null) {
            callPageApi(event, callback);
            return;
        }
        if (api instanceof ApiModule) {
            addAll(permissions, ((ApiModule) api).getPermissions(name, event.getParams()));
            addAll(permissions, ((ApiModule) api).getRequiredPermissions(name, event.getParams()));
        }
        final AbsApi target = api;
        final List<String> needed = new ArrayList<>(permissions);
        final Activity host = activity;
        // With no screen to ask on, only a scope the user granted before lets the call run.
        if (appConfig.isAuthExempt() || AuthManager.scopeForApi(name) == null || host == null && Boolean.TRUE.equals(
                AuthManager.getGrantedScopes(target.getContext(), appConfig.getAppId()).get(AuthManager.scopeForApi(name)))) {
            checkPermissions(target, event, needed, callback);
            return;
        }
        if (host == null) {
            callback.onFail(target.codeJson(-1, "auth deny"));
            return;
        }
        AuthManager.authorizeEvent(host, appConfig, event, new AuthManager.AuthResultCallback() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    checkPermissions(target, event, needed, callback);
                } else if (result == 0) {
                    callback.onCancel();
                } else {
                    callback.onFail(target.codeJson(-1, "auth deny"));
                }
            }
        });
    }

    private void checkPermissions(final AbsApi api, final Event event, List<String> permissions, final IApiCallback callback) {
        List<String> missing = new ArrayList<>();
        Activity host = activity;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host != null ? host : api.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            call(api, event, callback);
            return;
        }
        if (host == null || !foreground) {
            callback.onFail(api.codeJson(-1, "permission denied"));
            return;
        }
        int requestCode = nextPermissionRequest.getAndIncrement() & 0xffff;
        synchronized (pendingPermissions) {
            pendingPermissions.put(requestCode, new Runnable[]{
                    new Runnable() {
                        @Override
                        public void run() {
                            call(api, event, callback);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(api.codeJson(-1, "permission denied"));
                        }
                    }});
            permissionHosts.put(requestCode, host);
        }
        ActivityCompat.requestPermissions(host, missing.toArray(new String[0]), requestCode);
    }

    private void call(AbsApi api, Event event, IApiCallback callback) {
        try {
            api.invoke(event.getName(), event.getParams(), callback);
        } catch (RuntimeException e) {
            TraceLog.exception("ApiHandler", e);
            callback.onFail(api.codeJson(-1, String.valueOf(e.getMessage())));
        }
    }

    private void callPageApi(Event event, IApiCallback callback) {
        AppInstance pages = appInstance;
        try {
            if (pages == null) {
                throw new ApiException("not supported");
            }
            pages.callApi(event.getName(), event.getParams(), bridge);
            callback.onSuccess(null);
        } catch (ApiException e) {
            JSONObject body = new JSONObject();
            try {
                body.put("errMsg", e.getMessage());
            } catch (JSONException ignore) {
            }
            callback.onFail(body);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable[] pending;
        synchronized (pendingPermissions) {
            pending = pendingPermissions.get(requestCode);
            pendingPermissions.remove(requestCode);
            permissionHosts.remove(requestCode);
        }
        if (pending == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        pending[granted ? 0 : 1].run();
    }

    void startActivity(Intent intent) {
        Activity host = activity;
        if (host != null) {
            host.startActivity(intent);
        } else {
            MMPEnvHelper.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    void startActivityForResult(ApiBase<?, ?> api, Intent intent, IApiCallback callback) {
        Activity host = activity;
        if (host == null) {
            callback.onFail(api.codeJson(-1, "no activity"));
            return;
        }
        pendingResultApi = api;
        pendingResultCallback = callback;
        pendingResultHost = host;
        host.startActivityForResult(intent, REQUEST_CODE_API);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApiBase<?, ?> api = pendingResultApi;
        IApiCallback callback = pendingResultCallback;
        if (requestCode != REQUEST_CODE_API || api == null) {
            return;
        }
        pendingResultApi = null;
        pendingResultCallback = null;
        pendingResultHost = null;
        api.onActivityResult(resultCode, data, callback);
    }

    /**
     * An activity is gone: the calls waiting on a closed activity end. An activity bound since
     * (the one below, resumed before the closed one is destroyed) stays bound with its calls.
     */
    public void release() {
        if (gone(activity)) {
            activity = null;
        }
        synchronized (pendingPermissions) {
            for (int i = pendingPermissions.size() - 1; i >= 0; i--) {
                if (gone(permissionHosts.valueAt(i))) {
                    pendingPermissions.valueAt(i)[1].run();
                    pendingPermissions.removeAt(i);
                    permissionHosts.removeAt(i);
                }
            }
        }
        if (pendingResultCallback != null && gone(pendingResultHost)) {
            pendingResultCallback.onCancel();
            pendingResultApi = null;
            pendingResultCallback = null;
            pendingResultHost = null;
        }
    }

    private static boolean gone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The engine is gone: its built-in modules are released.
     */
    public void clear() {
        ListenerRegistry.removeListener(bridge);
        synchronized (this) {
            if (builtIns != null) {
                for (AbsApi api : new LinkedHashSet<>(builtIns.values())) {
                    api.release();
                    api.onDestroy();
                }
                builtIns = null;
            }
        }
    }

    private synchronized Map<String, AbsApi> getBuiltIns() {
        if (builtIns == null) {
            builtIns = new HashMap<>();
            ClassProviders table = new ClassProviders(ApiClassProviderOne.getInstance(), ApiClassProviderTwo.getInstance(),
                    ApiClassProviderThree.getInstance(), ApiClassProviderFour.getInstance());
            List<Class> classes = new ArrayList<>(table.getClasses());
            Collections.addAll(classes, ApiClassRegistry.getViewApiClasses());
            for (Class clazz : classes) {
                AbsApi api = create(clazz);
                if (api == null) {
                    continue;
                }
                api.attachHandler(this);
                String[] names = api instanceof ApiModule ? ((ApiModule) api).getApiNames()
                        : api instanceof ActivityApi ? ((ActivityApi) api).getNames() : null;
                for (int i = 0; names != null && i < names.length; i++) {
                    builtIns.put(names[i], api);
                }
            }
        }
        return builtIns;
    }

    private AbsApi create(Class<?> clazz) {
        try {
            for (Constructor<?> constructor : clazz.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0] == AppInstance.class) {
                    return (AbsApi) constructor.newInstance(appInstance);
                }
            }
            return (AbsApi) clazz.newInstance();
        } catch (Exception e) {
            TraceLog.exception("ApiHandler", e);
            return null;
        }
    }

    private void bindActivity(AbsApi api) {
        if (api instanceof ActivityApi) {
            ((ActivityApi) api).setActivity(activity);
            ((ActivityApi) api).setCallback(bridge);
        }
    }

    private static void addAll(Set<String> set, String[] values) {
        if (values != null) {
            Collections.addAll(set, values);
        }
    }

    /**
     * Sends the answer of one call as JSON, once.
     */
    private abstract static class Answer extends EventApiCallback {
        private boolean sent;

        Answer(Event event) {
            super(event);
        }

        abstract void send(String json);

        @Override
        protected void dispatch(String action, JSONObject body) {
            if (sent) {
                return;
            }
            sent = true;
            JSONObject result = body != null ? body : new JSONObject();
            try {
                String detail = body != null && !"ok".equals(action) ? body.optString("errMsg", "") : "";
                result.put("errMsg", event.getName() + ":" + action + (detail.isEmpty() ? "" : " " + detail));
            } catch (JSONException ignore) {
            }
            send(result.toString());
        }
    }
}
