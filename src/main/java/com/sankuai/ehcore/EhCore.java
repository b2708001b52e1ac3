/*
 * Wraps a KnbPageView's content view in an enhancement module when the page url qualifies, and
 * tears that module down again. Wrapping reads the title bar into a WrapConfig and parses url
 * flags into a parameter map. It then checks that map against the Horn whitelist and the init
 * state, and has EhModuleFactory build a module. Finally it tags the WebView user agent, writes
 * the flags into the module's ModuleStateManager state and starts the module. autoShow and
 * applyProgressColor later read that state back through the activity's module, and release undoes
 * the registration.
 */
package com.sankuai.ehcore;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.dianping.titans.widget.TitleBarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sankuai.ehcore.debug.LogcatDialog;
import com.sankuai.ehcore.horn.HornConfigManager;
import com.sankuai.ehcore.module.core.CoreModule;
import com.sankuai.ehcore.module.core.EhModuleFactory;
import com.sankuai.ehcore.tools.DebugLog;
import com.sankuai.ehcore.tools.ModuleStateManager;
import com.sankuai.ehcore.util.DensityUtil;
import com.sankuai.ehcore.util.JsonUtil;
import com.sankuai.ehcore.util.UrlMatcher;
import com.sankuai.ehcore.util.UrlUtil;
import com.sankuai.meituan.android.knb.KnbPageView;

import java.util.HashMap;
import java.util.Map;

public class EhCore {
    public static View wrapContent(Activity activity, View view, KnbPageView page, String url) {
        return wrapContentWithType(activity, view, page, url, 102);
    }

    private static View wrapContentWithType(Activity activity, View view, KnbPageView page, String url, int type) {
        // A missing activity, view, page or url returns the view untouched, with no module
        // created.
        if (activity != null && view != null && page != null && !TextUtils.isEmpty(url)) {
            if (type != 101) {
                LogcatDialog.clearLog();
            }

            View wrapped;
            try {
                // buildViewConfig runs first as an argument, so the title bar is read before the
                // module replaces the content. The progress colour is applied only after the
                // module state exists.
                wrapped = buildEnhanceView(activity, view, page.getWebView(), url, type, buildViewConfig(activity, page));
                applyProgressColor(activity, page);
            } catch (Exception e) {
                DebugLog.logError(e.getMessage());
                // On failure the original view is detached from its parent, so the caller can add
                // it again without Android rejecting a child that already has a parent.
                return removeFromParent(view);
            }

            return wrapped;
        } else {
            return view;
        }
    }

    /**
     * Shows the activity's module only when the autoshow flag has put its state into loading. Any
     * exception is logged and swallowed.
     */
    public static void autoShow(Activity activity) {
        try {
            if (getModuleConfig(activity).isLoading() && EhModuleFactory.getModule(activity) != null) {
                DebugLog.logInfo("支持autoshow");
                EhModuleFactory.getModule(activity).show();
            }
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
        }

    }

    public static void applyProgressColor(Activity activity, KnbPageView page) {
        try {
            if (getModuleConfig(activity).isShimmering()) {
                // Colour int 0 is fully transparent, so the page progress bar is invisible while
                // the module shimmers.
                page.getTitansUi().setProgressColor(0);
            }
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
        }

    }

    /**
     * The activity is finished before destroy, and getActivity is used again after destroy to drop
     * the factory entry. This relies on getActivity still returning the activity after destroy.
     */
    public static void release(CoreModule module) {
        DebugLog.logInfo("Activity 销毁，正在调用 EHCore.release");
        if (module != null) {
            LogcatDialog.clearLog();
            if (module.shouldFinishActivity()) {
                module.getActivity().finish();
            }

            module.destroy();
            DebugLog.ElapsedTimer.clear();
            ModuleStateManager.unregister(module);
            EhModuleFactory.removeModule(module.getActivity());
        }
    }

    private static View buildEnhanceView(Activity activity, View view, WebView webView, String url, int type, WrapConfig wrapConfig) {
        DebugLog.log("进入wrapContent，正在判断初始化环境...", "传入url：" + url);
        HashMap<String, String> params = parseUrlParams(activity, url);
        // Type 101 skips both the whitelist and the init check and goes straight to building the
        // module.
        if (type != 101) {
            DebugLog.logInfo("组件化环境检测");
            if (!checkWhiteList(params)) {
                return view;
            }

            if (!EhCoreInit.isInited()) {
                DebugLog.logInfo("错啦！请在Application中调用EHCoreInit.init初始化EH");
                return view;
            }
        }

        DebugLog.logInfo("环境正常，正在构建EH模块...");
        CoreModule module = EhModuleFactory.createModule(activity, view, webView, type);
        appendUserAgent(webView, type);
        // checkWhiteList may have added ab and autoshow to params, so config is applied after it
        // and before start.
        applyConfig(module, params, wrapConfig);
        module.start();
        return module.getContentView();
    }

    private static void appendUserAgent(WebView webView, int type) {
        if (type != 101) {
            String userAgent = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(userAgent + " EH/4.1.0");
        }

        DebugLog.log("页面 UA", webView != null ? webView.getSettings().getUserAgentString() : "");
    }

    private static HashMap<String, String> parseUrlParams(Activity activity, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("schemeUrl", url);
        if (!url.startsWith("http") && !url.startsWith("https")) {
            String targetUrl = UrlUtil.getQueryParameter(url, "url");
            if (!TextUtils.isEmpty(targetUrl) && Uri.parse(targetUrl).isHierarchical()) {
                params.put("url", targetUrl);
            } else {
                params.put("invalid_url", "1");
            }
        } else {
            params.put("url", url);
        }

        // Each flag is copied only for the exact value 1. The future flag needs 2 and is stored
        // under nostatusbar.
        if ("1".equals(UrlUtil.getQueryParameter(url, "ehwebview"))) {
            params.put("ehwebview", "1");
        }

        if ("1".equals(UrlUtil.getQueryParameter(url, "notitlebar"))) {
            params.put("notitlebar", "1");
        }

        if ("1".equals(UrlUtil.getQueryParameter(url, "ehdebug"))) {
            params.put("ehdebug", "1");
        }

        if ("1".equals(UrlUtil.getQueryParameter(url, "ehautoshow"))) {
            params.put("autoshow", "1");
        }

        if ("2".equals(UrlUtil.getQueryParameter(url, "future"))) {
            params.put("nostatusbar", "2");
        }

        return params;
    }

    /**
     * register must come before every get. Flags map onto state as follows: ehwebview to
     * shimmering, notitlebar and a hidden title bar to ready, autoshow to loading, ehdebug to
     * cached, nostatusbar to enabled, and ab to priority.
     */
    private static void applyConfig(CoreModule module, HashMap<String, String> params, WrapConfig wrapConfig) {
        ModuleStateManager.register(module);
        ModuleStateManager.get(module).setShimmering(true);
        ModuleStateManager.get(module).setUrl(params.get("url"));
        ModuleStateManager.get(module).setTitle(params.get("schemeUrl"));
        ModuleStateManager.get(module).setShimmering(true);
        if (params.containsKey("ehwebview")) {
            ModuleStateManager.get(module).setShimmering(true);
        }

        if (params.containsKey("notitlebar")) {
            ModuleStateManager.get(module).setReady(true);
        }

        if (params.containsKey("autoshow")) {
            ModuleStateManager.get(module).setLoading(true);
        }

        if (params.containsKey("ehdebug")) {
            ModuleStateManager.get(module).setCached(true);
        }

        if (params.containsKey("nostatusbar")) {
            ModuleStateManager.get(module).setEnabled(true);
        }

        if (params.containsKey("ab")) {
            // Only checkWhiteList writes ab, as an Integer.toString result, so valueOf can parse
            // it. A non-numeric value would throw and make the wrap fall back to the plain view.
            ModuleStateManager.get(module).setPriority(Integer.valueOf(params.get("ab")));
        }

        if (wrapConfig.isHidden()) {
            ModuleStateManager.get(module).setReady(true);
        }

        // Size is the title bar height in dp, or 0 when the page UI is not a TitleBarView.
        ModuleStateManager.get(module).setSize(wrapConfig.getHeight());
    }

    private static WrapConfig buildViewConfig(Activity activity, KnbPageView page) {
        WrapConfig wrapConfig = new WrapConfig();
        if (page.getTitansUi() instanceof TitleBarView) {
            TitleBarView titleBar = (TitleBarView)page.getTitansUi();
            // 8 and 4 are View.GONE and View.INVISIBLE. The layout height below is in pixels and
            // is converted to dp.
            if (titleBar.getVisibility() == 8 || titleBar.getVisibility() == 4) {
                wrapConfig.setHidden(true);
            }

            wrapConfig.setHeight(DensityUtil.px2dp(activity, titleBar.getLayoutParams().height));
        }

        return wrapConfig;
    }

    /**
     * Resolves the activity's module first, so it finds state only after applyConfig has
     * registered that module.
     */
    private static ModuleStateManager.ModuleState getModuleConfig(Activity activity) {
        return ModuleStateManager.get(EhModuleFactory.getModule(activity));
    }

    // Matches the page url against the component whitelist delivered by Horn
    private static boolean checkWhiteList(Map<String, String> params) {
        String url = params.get("url");
        // An empty url, or one marked invalid_url, never matches, and a Horn downgrade for the url
        // wins over the whitelist.
        if (!params.containsKey("invalid_url") && !TextUtils.isEmpty(url)) {
            if (HornConfigManager.getInstance().shouldDowngrade(url)) {
                return false;
            } else {
                JsonArray whiteList = HornConfigManager.getInstance().getComWhiteList();

                for(int i = 0; whiteList != null && i < whiteList.size(); ++i) {
                    // Entries are tried in order, and the first whose url pattern matches returns
                    // true. An entry without a url field gets an empty pattern and is skipped.
                    String pattern = JsonUtil.getString((JsonElement) JsonUtil.asObject(whiteList.get(i)).get("url"), "");
                    if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(params.get("url")) && UrlMatcher.matches(pattern, params.get("url"))) {
                        DebugLog.logInfo("组件化白名单匹配生效");
                        if (JsonUtil.getMember(whiteList.get(i), "ab") != null) {
                            // The entry's ab value goes into params as a string, with 2147483647,
                            // Integer.MAX_VALUE, passed as the optInt fallback.
                            params.put("ab", Integer.toString(JsonUtil.optInt(JsonUtil.getMember(whiteList.get(i), "ab"), 2147483647)));
                        }

                        if (JsonUtil.getBoolean(JsonUtil.getMember(whiteList.get(i), "autoshow"), false)) {
                            params.put("autoshow", "1");
                        }

                        return true;
                    }
                }

                // Without a whitelist match, an ehwebview=1 flag in the url still allows wrapping.
                if (params.containsKey("ehwebview")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    private static View removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(view);
            }
        }

        return view;
    }

    private static class WrapConfig {
        private int height;
        private boolean hidden;

        WrapConfig() {
        }

        public int getHeight() {
            return this.height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isHidden() {
            return this.hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
