package com.meituan.mmp.lib.engine;

import android.content.Context;
import android.webkit.ValueCallback;

import com.meituan.mmp.lib.api.ApiHandler;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.interfaces.JsHandler2;
import com.meituan.mmp.lib.service.IServiceEngine;
import com.meituan.mmp.lib.service.JsRuntimeServiceEngine;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.lib.web.JsBridge;
import com.meituan.mmp.lib.web.WebCallback;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini-program's service: the JS engine its logic runs in. Packages are loaded into it by
 * running their service script (the framework's service.js, then each package's app-service.js);
 * once the framework and the main package are in, the service is ready. The service reaches Java
 * through a JsBridge bound as the global "MMPBridge"; Java reaches it through ServiceJSBridge.
 */
public class PackageLoader implements JsEngine {
    public static final String BRIDGE_NAME = "MMPBridge";
    static final String FRAMEWORK_SCRIPT = "service.js";
    static final String APP_SCRIPT = "app-service.js";

    private final Context context;
    private final WebCallback initCallback;
    private AppConfig appConfig;
    private EngineBridge serviceListener;
    private ApiHandler apiHandler;
    private IServiceEngine serviceEngine;
    private final Set<MMPPackageInfo> loaded = Collections.newSetFromMap(new ConcurrentHashMap<MMPPackageInfo, Boolean>());
    private volatile boolean readyNotified;

    public PackageLoader(Context context, WebCallback initCallback) {
        this.context = context.getApplicationContext();
        this.initCallback = initCallback;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setServiceListener(EngineBridge serviceListener) {
        this.serviceListener = serviceListener;
    }

    public void setApiHandler(ApiHandler apiHandler) {
        this.apiHandler = apiHandler;
    }

    /**
     * Starts the service engine of the host's chosen class, once.
     */
    public synchronized void attach(Context context) {
        if (serviceEngine != null) {
            return;
        }
        try {
            Class<?> clazz = MMPEnvHelper.getCustomServiceEngineClazz();
            IServiceEngine engine = clazz != null ? (IServiceEngine) clazz.newInstance() : new JsRuntimeServiceEngine();
            engine.launch(context);
            engine.addJavascriptInterface(new JsBridge(serviceHandler), BRIDGE_NAME);
            serviceEngine = engine;
        } catch (Exception e) {
            initCallback.onError(e);
        }
    }

    public synchronized IServiceEngine getServiceEngine() {
        return serviceEngine;
    }

    public boolean isPackageLoaded(MMPPackageInfo info) {
        return info != null && loaded.contains(info);
    }

    public void loadPackage(MMPPackageInfo info, PackageUpdateCallback callback) {
        if (info == null) {
            return;
        }
        if (loaded.contains(info)) {
            callback.onPackageChecked(info, true);
            return;
        }
        attach(context);
        try {
            if (getServiceEngine() == null) {
                throw new IllegalStateException("service engine is not started");
            }
            if (!info.isSourceReady(context)) {
                throw new FileNotFoundException("package " + info + " is not on the device");
            }
            File script = new File(info.getSourceDir(context), info.isFoundation() ? FRAMEWORK_SCRIPT : APP_SCRIPT);
            if (script.isFile()) {
                evaluateJavascript(FileUtils.readText(script), null);
            }
        } catch (IOException | RuntimeException e) {
            callback.onPackageFailed(info, e);
            return;
        }
        loaded.add(info);
        callback.onPackageChecked(info, true);
        MMPAppProp prop = appConfig != null ? appConfig.getAppProp() : null;
        boolean notify;
        synchronized (this) {
            notify = prop != null && !readyNotified && loaded.contains(prop.mmpSdk) && loaded.contains(prop.mainPackage);
            readyNotified |= notify;
        }
        if (notify) {
            serviceListener.notifyReady();
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        IServiceEngine engine = getServiceEngine();
        if (engine == null) {
            TraceLog.warn("PackageLoader", "no service engine for script");
            return;
        }
        engine.evaluateJavascript(script, callback);
    }

    @Override
    public void publishEvent(String event, String data, int pageId) {
        evaluateJavascript(String.format("ServiceJSBridge.subscribeHandler(%s, %s, %d)", JSONObject.quote(event), data, pageId), null);
    }

    @Override
    public void setItem(String key, String value) {
        evaluateJavascript(String.format("ServiceJSBridge.setItem(%s, %s)", JSONObject.quote(key), JSONObject.quote(value)), null);
    }

    /**
     * Answers an API call the service made.
     */
    void invokeCallback(String callbackKey, String result) {
        evaluateJavascript(String.format("ServiceJSBridge.invokeCallbackHandler(%s, %s)", JSONObject.quote(callbackKey), result), null);
    }

    public synchronized void destroy() {
        if (serviceEngine != null) {
            serviceEngine.release();
            serviceEngine = null;
        }
        loaded.clear();
        readyNotified = false;
    }

    private final JsHandler2 serviceHandler = new JsHandler2() {
        @Override
        public void publish(String event, String data, String ports) {
            serviceListener.sendBuffer(event, data, parsePorts(ports));
        }

        @Override
        public String invoke(String event, String params, final String callbackKey) {
            return apiHandler.invoke(event, params, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    invokeCallback(callbackKey, result);
                }
            });
        }

        @Override
        public void importScripts(String[] urls) {
            MMPAppProp prop = appConfig.getAppProp();
            for (String url : urls) {
                try {
                    evaluateJavascript(FileUtils.readText(new File(prop.mainPackage.getSourceDir(context), AppConfig.toPagePath(url))), null);
                } catch (IOException e) {
                    TraceLog.error("PackageLoader", "importScripts " + url, e);
                }
            }
        }
    };

    /**
     * "[1,2]" or "1,2" to page ids.
     */
    static int[] parsePorts(String ports) {
        if (ports == null || ports.trim().isEmpty()) {
            return new int[0];
        }
        String list = ports.trim();
        try {
            JSONArray array = new JSONArray(list.startsWith("[") ? list : "[" + list + "]");
            int[] ids = new int[array.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = array.getInt(i);
            }
            return ids;
        } catch (org.json.JSONException e) {
            return new int[0];
        }
    }
}
