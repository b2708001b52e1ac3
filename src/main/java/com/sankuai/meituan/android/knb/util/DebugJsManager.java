package com.sankuai.meituan.android.knb.util;

import android.text.TextUtils;

import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.KNBConfigEntity;
import com.sankuai.meituan.android.knb.KNBConfigStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugJsManager {

    /**
     * Injects are read from config once, when the singleton is built; later config changes are not
     * picked up.
     */
    private DebugJsManager() {
        injects = loadDebugInjects();
    }

    // Inner class holding the singleton instance.
    private static class InstanceHolder {
        private static final DebugJsManager INSTANCE = new DebugJsManager();
    }

    /**
     * The holder class is only initialized on the first call, and the JVM runs that initialization
     * once, so the manager is created lazily and only once.
     */
    public static DebugJsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean vConsoleEnabled = false;
    private boolean debugEnabled = false;
    private boolean proxyEnabled = false;
    private Set<String> enabledLabelIds = new HashSet<>();
    private List<KNBConfigEntity.DebugJsInject> injects;

    public boolean getVConsoleEnabled() {
        return vConsoleEnabled;
    }

    public void setVConsoleEnabled(boolean vConsoleEnabled) {
        this.vConsoleEnabled = vConsoleEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public boolean getProxyEnabled() {
        return proxyEnabled;
    }

    public void enableLabel(String labelId) {
        enabledLabelIds.add(labelId);
    }

    public void disableLabel(String labelId) {
        enabledLabelIds.remove(labelId);
    }

    public boolean isLabelEnabled(String labelId) {
        return enabledLabelIds.contains(labelId);
    }

    public List<KNBConfigEntity.DebugJsInject> getInjects() {
        return injects;
    }

    /**
     * Does nothing unless proxyEnabled is true.
     */
    public void injectProxyScript(JsHost jsBridge) {
        if (!this.getProxyEnabled()) return;
        jsBridge.loadJs("var a = document.createElement('script');\n" +
                "a.src = 'https://debug-portal.example/knb/proxy.js';\n" +
                "document.head.appendChild(a);");
    }

    /**
     * Unlike injectProxyScript, this does not check vConsoleEnabled itself.
     */
    public void injectVConsole(JsHost jsBridge) {
        jsBridge.loadJs("javascript:(function(){\n" +
                "var script = document.createElement('script');\n" +
                "script.src = 'https://static-cdn.example/bs/vconsole/3.3.4/vconsole.min.js';\n" +
                "script.onload=function(){var vConsole = new VConsole()};\n" +
                "document.head.appendChild(script);\n" +
                "})();");
    }

    /**
     * Only entries whose labelId was passed to enableLabel and whose script is non-empty are
     * injected. The script value is used as the src of a new script tag, so it is a URL, not
     * inline code.
     */
    public void injectDebugScripts(JsHost jsBridge) {
        for (KNBConfigEntity.DebugJsInject t : injects) {
            // The list may be read and handed out through getInjects, so null entries are skipped
            // rather than assumed absent.
            if (t == null) continue;
            if (enabledLabelIds.contains(t.labelId) && !TextUtils.isEmpty(t.script)) {
                String js = String.format("javascript:(function(){\n" +
                        "var script = document.createElement('script');\n" +
                        "script.src = '%s';\n" +
                        "document.head.appendChild(script);\n" +
                        "})();", t.script);
                jsBridge.loadJs(js);
            }
        }
    }

    /**
     * Never returns null. A missing or empty "inject_debug_js" array gives an empty list. Elements
     * that are not JSON objects are skipped. Missing fields come back from optString as empty
     * strings, and injectDebugScripts then skips an empty script.
     */
    private List<KNBConfigEntity.DebugJsInject> loadDebugInjects() {
        JSONArray array = KNBConfigStore.getValue("inject_debug_js", JSONArray.class);
        if (array == null || array.length() == 0) return new ArrayList<>();
        List<KNBConfigEntity.DebugJsInject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject debugJsInject = array.optJSONObject(i);
            if (debugJsInject == null) {
                continue;
            }
            String label = debugJsInject.optString("label");
            String script = debugJsInject.optString("script");
            String labelId = debugJsInject.optString("labelId");
            KNBConfigEntity.DebugJsInject t = new KNBConfigEntity.DebugJsInject();
            t.label = label;
            t.script = script;
            t.labelId = labelId;
            result.add(t);
        }
        return result;
    }
}
