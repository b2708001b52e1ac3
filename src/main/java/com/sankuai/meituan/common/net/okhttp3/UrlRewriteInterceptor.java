/*
 * In debug builds, rewrites request URLs for both nvnetwork RxInterceptor chains and OkHttp
 * chains. The rewrites use regex rules stored as JSON under "acceptcheck" in the default
 * preferences. The constructor loads the rules and registers as a listener, and onStorageChanged
 * replaces the whole rule set when that key changes. Each URL is tested against the patterns, and
 * the first match found is replaced with the rule's value.
 */
package com.sankuai.meituan.common.net.okhttp3;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RxInterceptor;
import com.google.gson.Gson;
import com.meituan.android.base.analyse.AnalyseConfig;
import com.meituan.android.cipstorage.CIPPreferencesHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageChangeListener;
import com.meituan.android.cipstorage.CIPStorageType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UrlRewriteInterceptor implements RxInterceptor, CIPStorageChangeListener, Interceptor {

    /**
     * Maps each regex pattern to its rule. The map is created only in debug builds. Because it is
     * a ConcurrentHashMap, the listener can clear and refill it while rewriteUrl iterates, without
     * ConcurrentModificationException.
     */
    private Map<String, RewriteRule> rules;

    public UrlRewriteInterceptor() {
        if (AnalyseConfig.isDebug()) {
            rules = new ConcurrentHashMap<>();
            String sp = AnalyseConfig.getContext().getPackageName() + "_preferences";
            CIPStorageCenter cipStorage = CIPStorageCenter.defaultInstance(AnalyseConfig.getContext());
            cipStorage.registerListener(this);
            CIPPreferencesHelper helper = CIPPreferencesHelper.from(cipStorage);
            helper.attach(sp);
            String json = helper.getString("acceptcheck", "", sp);
            try {
                if (!TextUtils.isEmpty(json)) {
                    // The JSON is expected to be an object of objects, such as {"regex": {"name":
                    // "...", "value": "..."}}. Malformed JSON or a bad entry is caught and
                    // ignored, which keeps whatever rules were added before the failure.
                    Map<String, Map<String, String>> map = new Gson().fromJson(json, Map.class);
                    for (String key : map.keySet()) {
                        Map<String, String> rule = map.get(key);
                        rules.put(key, new RewriteRule(rule.get("name"), rule.get("value")));
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Holds one rule's data. Only value is used, as the replacement text; name is stored but never
     * read here.
     */
    private static class RewriteRule {
        String name;
        String value;

        RewriteRule(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    @Override
    public void onAllRemoved(String module, CIPStorageType storageType) {

    }

    @Override
    public void onStorageChanged(String module, CIPStorageType storageType, String key) {
        if ("acceptcheck".equals(key)) {
            try {
                // The map is cleared before reading, so an empty or malformed value leaves no
                // rules, or only those added before the failure.
                rules.clear();
                CIPStorageCenter cipStorage = CIPStorageCenter.instance(AnalyseConfig.getContext(), module);
                String json = cipStorage.getString("acceptcheck", "");
                if (!TextUtils.isEmpty(json)) {
                    Map<String, Map<String, String>> map = new Gson().fromJson(json, Map.class);
                    for (String regex : map.keySet()) {
                        Map<String, String> rule = map.get(regex);
                        rules.put(regex, new RewriteRule(rule.get("name"), rule.get("value")));
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public rx.Observable<com.dianping.nvnetwork.Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        String urlNew = rewriteUrl(request.url());
        // A null from rewriteUrl means no rule matched or this is not a debug build, so the
        // original request goes on.
        return chain.proceed(urlNew != null ? request.newBuilder().url(urlNew).build() : request);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        String urlNew = rewriteUrl(request.url().url().toString());
        return chain.proceed(urlNew != null ? request.newBuilder().url(urlNew).build() : request);
    }

    // Applies the first rule whose pattern matches; null when none matches
    private String rewriteUrl(String url) {
        if (AnalyseConfig.isDebug()) {
            // Map order is unspecified, so when several patterns match, which rule wins is
            // undefined. Patterns are recompiled for every request.
            for (Map.Entry<String, RewriteRule> entry : rules.entrySet()) {
                Matcher matcher = Pattern.compile(entry.getKey()).matcher(url);
                if (matcher.find()) {
                    return matcher.replaceFirst(entry.getValue().value);
                }
            }
        }
        return null;
    }
}
