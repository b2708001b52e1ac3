package com.meituan.mmp.lib.config;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.mmp.dev.DevToolsConnection;
import com.meituan.mmp.lib.engine.AppPageManager;
import com.meituan.mmp.lib.trace.LoadTracer;
import com.meituan.mmp.lib.trace.TraceConfig;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One mini-program's configuration: its prop (what the server said about it) and the app config
 * read from its main package (app-config.json: pages, entry page, tab bar, sub-packages,
 * permission texts, network timeout).
 */
public class AppConfig {
    public static final String CONFIG_FILE = "app-config.json";

    private final String appId;
    private volatile MMPAppProp prop;
    private volatile JSONObject config = new JSONObject();
    private final Set<String> pages = new LinkedHashSet<>();
    private final Set<String> tabPages = new LinkedHashSet<>();
    private volatile boolean applied;
    private final AppPageManager pageManager;
    private final LifecycleBinder lifecycleBinder = new LifecycleBinder();
    private String shareEnv;
    private boolean debugMode;
    private LoadTracer tracer;
    public volatile DevToolsConnection devConnection;
    public final PageRecords pageRecords = new PageRecords();

    public AppConfig(String appId) {
        this.appId = appId;
        this.pageManager = new AppPageManager(this);
    }

    /**
     * A page path as the config names it: no leading slash, no query, no ".html".
     */
    public static String toPagePath(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        String page = query >= 0 ? path.substring(0, query) : path;
        while (page.startsWith("/")) {
            page = page.substring(1);
        }
        return page.endsWith(".html") ? page.substring(0, page.length() - 5) : page;
    }

    public String getAppId() {
        return appId;
    }

    public MMPAppProp getAppProp() {
        return prop;
    }

    public void setProp(MMPAppProp prop) {
        if (this.prop != prop) {
            applied = false;
        }
        this.prop = prop;
    }

    public String getAppName() {
        return prop != null ? prop.appName : null;
    }

    public String getIconPath() {
        return prop != null ? prop.iconPath : null;
    }

    public String getAppVersion() {
        return prop != null ? prop.version : null;
    }

    /**
     * The name the app's settings on this device are kept under.
     */
    public String getConfigName(Context context) {
        return "mmp_config_" + appId;
    }

    public AppPageManager getPageManager() {
        return pageManager;
    }

    public LifecycleBinder getLifecycleBinder() {
        return lifecycleBinder;
    }

    public TraceConfig getTraceConfig() {
        return new TraceConfig(appId, getAppVersion());
    }

    public void setTracer(LoadTracer tracer) {
        this.tracer = tracer;
    }

    public void setShareEnv(String shareEnv) {
        this.shareEnv = shareEnv;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Reads the app config of the current prop from its unpacked main package.
     */
    public synchronized void apply(Context context) throws Exception {
        if (prop == null || prop.mainPackage == null) {
            throw new IllegalStateException("no app prop for " + appId);
        }
        File file = new File(prop.mainPackage.getSourceDir(context), CONFIG_FILE);
        JSONObject json = new JSONObject(FileUtils.readText(file));
        pages.clear();
        tabPages.clear();
        addPages(json.optJSONArray("pages"), "");
        JSONArray subPackages = json.optJSONArray("subPackages");
        for (int i = 0; subPackages != null && i < subPackages.length(); i++) {
            JSONObject sub = subPackages.getJSONObject(i);
            addPages(sub.optJSONArray("pages"), sub.optString("root"));
        }
        JSONObject tabBar = json.optJSONObject("tabBar");
        JSONArray tabs = tabBar != null ? tabBar.optJSONArray("list") : null;
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            tabPages.add(toPagePath(tabs.getJSONObject(i).optString("pagePath")));
        }
        config = json;
        applied = true;
    }

    private void addPages(JSONArray list, String root) {
        for (int i = 0; list != null && i < list.length(); i++) {
            pages.add(toPagePath(root + list.optString(i)));
        }
    }

    /**
     * Applies the config if the current prop's has not been read yet.
     */
    public void ensureReady() {
        if (!applied) {
            try {
                apply(MMPEnvHelper.getContext());
            } catch (Exception e) {
                TraceLog.exception("AppConfig", e);
            }
        }
    }

    public boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && pages.contains(toPagePath(path));
    }

    public String getHomePath() {
        String entry = config.optString("entryPagePath");
        if (!TextUtils.isEmpty(entry)) {
            return toPagePath(entry);
        }
        return pages.isEmpty() ? null : pages.iterator().next();
    }

    /**
     * A page's window setting: the page's own (config "page" → path → "window"), else the app's
     * ("window"), else the fallback.
     */
    private String getWindowValue(String path, String key, String fallback) {
        JSONObject pageConfigs = config.optJSONObject("page");
        JSONObject page = pageConfigs != null && path != null ? pageConfigs.optJSONObject(toPagePath(path)) : null;
        JSONObject window = page != null ? page.optJSONObject("window") : null;
        if (window == null || !window.has(key)) {
            window = config.optJSONObject("window");
        }
        return window != null ? window.optString(key, fallback) : fallback;
    }

    public boolean isCustomNavigationBar(String path) {
        return "custom".equals(getWindowValue(path, "navigationStyle", "default"));
    }

    public String getNavigationBarTextStyle(String path) {
        return getWindowValue(path, "navigationBarTextStyle", "white");
    }

    public String getNavigationBarBackgroundColor(String path) {
        return getWindowValue(path, "navigationBarBackgroundColor", "#000000");
    }

    public String getNavigationBarTitleText(String path) {
        return getWindowValue(path, "navigationBarTitleText", "");
    }

    public boolean isTabPage(String path) {
        return path != null && tabPages.contains(toPagePath(path));
    }

    /**
     * The app's page stack is saved with the activity's state unless its config says "restore":
     * false.
     */
    public boolean shouldRestore() {
        return config.optBoolean("restore", true);
    }

    /**
     * Whether data returned by another mini-program (navigateBackMiniProgram) is handed on.
     */
    public boolean supportsMiniProgramBack() {
        return config.optBoolean("navigateBackMiniProgram", true);
    }

    /**
     * Whether pages named in the config's "preloadRule" are prepared after the first render.
     */
    public boolean isPreload() {
        return config.optJSONObject("preloadRule") != null;
    }

    /**
     * The sub-packages (names or roots) the preload rule's pages name.
     */
    public List<String> getPreloadPackages() {
        List<String> result = new ArrayList<>();
        JSONObject rule = config.optJSONObject("preloadRule");
        JSONArray pagesWithRule = rule != null ? rule.names() : null;
        for (int i = 0; pagesWithRule != null && i < pagesWithRule.length(); i++) {
            JSONObject entry = rule.optJSONObject(pagesWithRule.optString(i));
            JSONArray packages = entry != null ? entry.optJSONArray("packages") : null;
            for (int j = 0; packages != null && j < packages.length(); j++) {
                result.add(packages.optString(j));
            }
        }
        return result;
    }

    public boolean isKeepAliveEnabled() {
        return EngineConfig.getKeepAliveSeconds() > 0;
    }

    /**
     * The request timeout in ms, from the config's networkTimeout.request (60 s without).
     */
    public int getRequestTimeout() {
        JSONObject timeouts = config.optJSONObject("networkTimeout");
        return timeouts != null ? timeouts.optInt("request", 60000) : 60000;
    }

    /**
     * Whether the app's requests go over the host's long link by default (the config's
     * "enableShark").
     */
    public boolean isEnableShark() {
        return config.optBoolean("enableShark", false);
    }

    /**
     * The reason the app gives for wanting a scope (the config's permission.<scope>.desc).
     */
    public String getPermissionDescription(String scope) {
        JSONObject permission = config.optJSONObject("permission");
        JSONObject entry = permission != null ? permission.optJSONObject(scope) : null;
        return entry != null ? entry.optString("desc", null) : null;
    }

    public boolean isBackgroundLocationEnabled() {
        JSONArray modes = config.optJSONArray("requiredBackgroundModes");
        for (int i = 0; modes != null && i < modes.length(); i++) {
            if ("location".equals(modes.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Apps the server marks as exempt skip the user-scope prompts.
     */
    public boolean isAuthExempt() {
        return prop != null && prop.externalConfig != null && prop.externalConfig.authExempt;
    }

    public MMPPackageInfo getMainPackage() {
        return prop != null ? prop.mainPackage : null;
    }

    public void destroy() {
        pageManager.destroy();
        lifecycleBinder.bind(null);
        devConnection = null;
    }

    /**
     * The launch page and scene of each launch, oldest first.
     */
    public static class PageRecords {
        private final List<String> records = new ArrayList<>();

        public synchronized void record(String path, int scene) {
            records.add(path + "#" + scene);
        }

    }

    /**
     * Holds the screen currently rendering this app until that screen is destroyed.
     */
    public static class LifecycleBinder implements LifecycleObserver {
        private WeakReference<LifecycleOwner> owner = new WeakReference<>(null);

        public synchronized void bind(LifecycleOwner newOwner) {
            LifecycleOwner current = owner.get();
            if (current == newOwner) {
                return;
            }
            if (current != null) {
                current.getLifecycle().removeObserver(this);
            }
            owner = new WeakReference<>(newOwner);
            if (newOwner != null) {
                newOwner.getLifecycle().addObserver(this);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            bind(null);
        }
    }
}
