/*
 * Holds two remotely delivered JSON documents, a config map and a skeleton manifest, plus the
 * parsed skeleton pages the manifest points to. register prepares the disk cache, queues a load of
 * the saved skeletons and config, and subscribes once to both Horn keys. A manifest update
 * replaces skeletonData and schedules cleanCache, which prunes stale files and downloads each
 * top-level skeleton that shouldUpdate reports as stale. dispatchChildScopes does the same for
 * child scopes. Lookups read only in-memory state, so they give empty or null results until a load
 * or fetch fills it.
 */
package com.sankuai.ehcore.horn;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sankuai.ehcore.tools.DebugLog;
import com.sankuai.ehcore.tools.RequestUtils;
import com.sankuai.ehcore.util.AppInfo;
import com.sankuai.ehcore.util.JsonUtil;
import com.sankuai.ehcore.util.UrlMatcher;
import com.sankuai.ehcore.util.UrlUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class HornConfigManager {
    /**
     * Stops listeners from being registered twice; CacheStore.init and the disk load still run on
     * every register call.
     */
    private boolean registered = false;

    /**
     * Disk loads, config saves, cache cleanup and child updates are all submitted here instead of
     * running on the caller's thread.
     */
    private ExecutorService executor = com.sankuai.android.jarvis.Jarvis.newExecutor("EH-Cache");
    private com.meituan.android.common.horn.HornCallback skeletonListener = SkeletonListener.create(this);
    private com.meituan.android.common.horn.HornCallback configListener = ConfigListener.create(this);

    /**
     * Top-level config keyed by section, such as "global" or "black_list". It is null until a
     * fetch or the disk fallback fills it, and both writes happen inside synchronized (this).
     */
    private Map<String, JsonElement> configData;
    /**
     * Skeleton manifest: each top-level key maps to an entry with "tag" and "force", and
     * "children" holds an array of entries with a "scope". Null until the first successful fetch,
     * because it is never loaded from disk.
     */
    private Map<String, JsonElement> skeletonData;

    /**
     * Parsed skeleton pages keyed by skeleton key, filled from disk at startup and by each
     * successful download.
     */
    private ConcurrentHashMap<String, JsonElement> childCache = new ConcurrentHashMap();

    private HornConfigManager() {
    }

    //静态内部类单例模式
    private static class SingletonHolder {
        private static final HornConfigManager instance = new HornConfigManager();
    }

    public static HornConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A failed fetch keeps the previous manifest. On success the whole manifest is replaced, and
     * cleanCache is then queued against it. If parsing throws, skeletonData stays unchanged and
     * nothing is queued.
     */
    private void onSkeletonFetched(boolean success, String data) {
        if (!success) {
            return;
        }
        DebugLog.log("骨架屏数据拉取完成", data);
        try {
            JsonElement jsonElement = JsonUtil.parse(data);
            skeletonData = JsonUtil.toMap(jsonElement);
            executor.execute(CleanCacheTask.create(this));
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
            com.dianping.codelog.b.b(getClass(), "android eh horn request failed", data);
        }
    }

    final void cleanCacheAsync() {
        cleanCache();
    }

    /**
     * Same flow as onSkeletonFetched, except the map is swapped under the lock shared with
     * loadCacheFromDisk. The raw text is what gets saved, so the disk fallback can parse it again
     * on the next start.
     */
    private void onConfigFetched(boolean success, String data) {
        if (!success) {
            return;
        }
        DebugLog.log("config配置数据拉取完成", data);
        try {
            JsonElement jsonElement = JsonUtil.parse(data);
            synchronized (this) {
                configData = JsonUtil.toMap(jsonElement);
            }
            executor.execute(SaveConfigTask.create(data));
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
            com.dianping.codelog.b.b(getClass(), "android eh horn request failed", data);
        }
    }

    static void persistConfig(String data) {
        CacheStore.writeConfig(data);
    }

    /**
     * CacheStore.init has to run before the load task is queued, because that task reads through
     * CacheStore paths. isOffline only counts on the first call, since later calls skip
     * registration.
     */
    public void register(Context context, boolean isOffline) {
        CacheStore.init(context);
        executor.execute(InitCacheTask.create(this));
        if (!registered) {
            DebugLog.logInfo("正在注册 Horn");
            registered = true;
            registerHorn("eh_skeleton_manifest", skeletonListener, isOffline);
            registerHorn("eh_config", configListener, isOffline);
        }
    }

    final void initCacheAsync() {
        loadCacheFromDisk();
    }

    /**
     * "ehOffline" is sent only when isOffline is true; otherwise it is absent, not "false".
     */
    private void registerHorn(String key, com.meituan.android.common.horn.HornCallback changedListener, boolean isOffline) {
        Map<String, Object> custom = new HashMap<>();
        custom.put("ehVersion", "4.1.0");
        custom.put("appName", AppInfo.getAppName());
        custom.put("appVersion", AppInfo.getAppVersion());
        if (isOffline) {
            custom.put("ehOffline", "true");
        }
        custom.put("appid", AppInfo.getAppId());
        com.meituan.android.common.horn.Horn.register(key, changedListener, custom);
    }

    public JsonElement getElement(String key, int type) {
        if (type != 11) {
            return null;
        }
        if (configData == null) return null;
        return configData.get(key);
    }

    /**
     * Walks childCache in the map's iteration order and returns the first page whose "skeletons"
     * array yields any match, so a later page with a better match is never looked at. The result
     * is never null, and it is an empty map when scope or path is empty or nothing matches.
     */
    public Map<String, JsonElement> getMatchedSkeleton(String path) {
        String scope = UrlUtil.getScope(path);
        String prefixPath = stripQuery(path);
        if (TextUtils.isEmpty(scope) || TextUtils.isEmpty(path)) {
            return new HashMap<>();
        }
        Map<String, JsonElement> result = null;
        for (Map.Entry<String, JsonElement> entry : childCache.entrySet()) {
            result = matchBestSkeleton(JsonUtil.getMember(entry.getValue(), "skeletons"), prefixPath, path);
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }

    /**
     * Scope matches outrank prefix matches; after the first scope match, prefix items are skipped.
     * Within one type, the highest index wins and ties keep the earlier item. An index of 0 is
     * taken only while no item of its type or a higher type is chosen yet. The match type is
     * computed on the query-free path, the index on the full path.
     */
    private Map<String, JsonElement> matchBestSkeleton(JsonElement skeletons, String prefixPath, String path) {
        Map<String, JsonElement> result = null;
        if (skeletons != null && skeletons.isJsonArray()) {
            JsonArray arrSkeletons = skeletons.getAsJsonArray();
            int currentPatternScopeIndex = -1;
            int currentPatternPrefixIndex = -1;
            boolean isExactScope = false;
            for (int i = 0; i < arrSkeletons.size(); i++) {
                Map<String, JsonElement> item = JsonUtil.toMap(arrSkeletons.get(i));
                int type = UrlMatcher.getMatchType(prefixPath, JsonUtil.getString(item.get("pattern"), ""));
                if (type == UrlMatcher.MATCH_SCOPE) {
                    isExactScope = true;
                    int index = UrlMatcher.getMatchIndex(JsonUtil.getString(item.get("pattern"), ""), path);
                    if (index == 0) {
                        if (currentPatternScopeIndex < 0) {
                            currentPatternScopeIndex = 0;
                            result = item;
                        }
                        continue;
                    }
                    // Example: scope items with indexes 0, 3, 3, 5 in that order first pick the 0
                    // item, then the first 3, keep it over the second 3 because the test is
                    // strict, and end with the 5 item.
                    if (currentPatternScopeIndex < index) {
                        currentPatternScopeIndex = index;
                        result = item;
                    }
                } else if (type == UrlMatcher.MATCH_PREFIX && !isExactScope) {
                    int index = UrlMatcher.getMatchIndex(JsonUtil.getString(item.get("pattern"), ""), path);
                    if (index == 0) {
                        if (result == null) {
                            result = item;
                        }
                        continue;
                    }
                    if (currentPatternPrefixIndex < index) {
                        currentPatternPrefixIndex = index;
                        result = item;
                    }
                }
            }
        }
        return result;
    }

    public JsonElement getGlobalConfig() {
        return getElement("global", 11);
    }

    /**
     * Looks the key up as many as three times and returns it only when it is a JSON array;
     * otherwise it returns null. The other list getters follow the same pattern.
     */
    public JsonArray getComWhiteList() {
        if (getElement("com_white_list", 11) != null && getElement("com_white_list", 11).isJsonArray()) {
            return getElement("com_white_list", 11).getAsJsonArray();
        } else {
            return null;
        }
    }

    public JsonArray getBlackList() {
        if (getElement("black_list", 11) != null && getElement("black_list", 11).isJsonArray()) {
            return getElement("black_list", 11).getAsJsonArray();
        } else {
            return null;
        }
    }

    /**
     * The global "downgrade" flag is checked before the blacklist. Failing that, the first
     * non-empty blacklist scope that UrlMatcher.matches against path returns true.
     */
    public boolean shouldDowngrade(String path) {
        JsonElement global = HornConfigManager.getInstance().getGlobalConfig();
        boolean isDowngrade = JsonUtil.getBoolean(JsonUtil.getMember(global, "downgrade"), false);
        if (isDowngrade) {
            DebugLog.logInfo("全局降级生效");
            return true;
        }
        JsonArray list = HornConfigManager.getInstance().getBlackList();
        for (int i = 0; list != null && i < list.size(); i++) {
            String scope = JsonUtil.getString(list.get(i), "");
            if (!TextUtils.isEmpty(scope) && !TextUtils.isEmpty(path) && UrlMatcher.matches(scope, path)) {
                DebugLog.logInfo("黑名单匹配生效");
                return true;
            }
        }
        return false;
    }

    public boolean isDebug() {
        JsonElement global = HornConfigManager.getInstance().getGlobalConfig();
        return JsonUtil.getBoolean(JsonUtil.getMember(global, "debug"), false);
    }

    public JsonArray getSdkAndroidList() {
        if (getElement("sdkAndroid", 11) != null && getElement("sdkAndroid", 11).isJsonArray()) {
            return getElement("sdkAndroid", 11).getAsJsonArray();
        } else {
            return null;
        }
    }

    public JsonArray getOsAndroidList() {
        if (getElement("osAndroid", 11) != null && getElement("osAndroid", 11).isJsonArray()) {
            return getElement("osAndroid", 11).getAsJsonArray();
        } else {
            return null;
        }
    }

    /**
     * Example: "a/b?x=1" becomes "a/b". A path without "?" is returned unchanged, and an empty
     * path gives null.
     */
    private String stripQuery(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int startIndex = path.indexOf("?");
        return startIndex == -1 ? path : path.substring(0, startIndex);
    }

    /**
     * params is {key, tag, force}, and nothing happens without a tag. "<tag>.json" is fetched only
     * when shouldUpdate reports the stored file as missing, different or forced.
     */
    private void downloadSkeleton(final String[] params) {
        if (params == null || TextUtils.isEmpty(params[1])) {
            return;
        }
        if (CacheStore.shouldUpdate(params)) {
            RequestUtils.getInstance().fetchSkeletonPackage(params[1] + ".json", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The body is parsed before anything is stored, so if parsing throws,
                        // neither childCache nor the disk changes. saveSkeleton then deletes the
                        // older files for this key before writing the new one.
                        if (response.code() == 200 && response.body() != null) {
                            String data = response.body().string();
                            childCache.put(params[0], JsonUtil.parse(data));
                            CacheStore.saveSkeleton(params, data);
                            DebugLog.log("CACHE_SERVICE", call.request().url());
                            DebugLog.log("CACHE_SERVICE", params[0] + "_" + params[1] + ".json" + " 下载及更新完成");
                        } else {
                            com.dianping.codelog.b.b(HornConfigManager.this.getClass(), "android request error", response.code() + "_____" + call.request().url());
                        }
                    } catch (Exception e) {
                        DebugLog.logError(e.getMessage());
                        com.dianping.codelog.b.b(HornConfigManager.this.getClass(), "android request error", e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    com.dianping.codelog.b.b(HornConfigManager.this.getClass(), "android request fail", call.request().url());
                    DebugLog.log("CACHE_SERVICE", call.request().url());
                    DebugLog.logError("CACHE_SERVICE：" + params[0] + "_" + params[1] + ".json" + " 下载失败！！！！！");
                }
            });
        } else {
            DebugLog.log("CACHE_SERVICE", params[0] + "_" + params[1] + ".json" + " 已存在");
        }
    }

    /**
     * Queues an update for every child whose scope is a substring of topScope, so a child with an
     * empty scope matches any topScope. Each task gets the child's own scope, not topScope.
     */
    public void dispatchChildScopes(String topScope) {
        if (TextUtils.isEmpty(topScope) || skeletonData == null) {
            return;
        }
        JsonArray children = JsonUtil.getArray(skeletonData.get("children"));
        for (JsonElement child : children) {
            String tempScope = JsonUtil.getString(JsonUtil.getMember(child, "scope"), "");
            if (topScope.contains(tempScope)) {
                executor.execute(UpdateChildTask.create(this, tempScope, child));
            }
        }
    }

    /**
     * The parameter receives a child scope, which is converted to the key used for caching and
     * saving. Exceptions are logged and swallowed.
     */
    private void updateChild(String topScope, JsonElement child) {
        try {
            String key = UrlUtil.scopeToKey(topScope);
            String[] params = buildChildParams(key, child);
            downloadSkeleton(params);
        } catch (Exception e) {
            com.dianping.codelog.b.b(getClass(), "android cache exception", "updateChildren");
        }
    }

    /**
     * Returns {key, tag, force}, with force defaulting to "false". An empty key or a null child
     * gives three empty strings, which downloadSkeleton ignores.
     */
    private String[] buildChildParams(String topScope, JsonElement child) {
        String[] result = new String[3];
        Arrays.fill(result, "");
        if (TextUtils.isEmpty(topScope) || child == null) {
            return result;
        }
        result[0] = topScope;
        result[1] = JsonUtil.getString(JsonUtil.getMember(child, "tag"), "");
        result[2] = JsonUtil.getString(JsonUtil.getMember(child, "force"), "false");
        return result;
    }

    // 顶层骨架屏的 key；isDown 为 true 时再加入各子页面的 key
    private Set<String> collectKeys(boolean isDown) {
        // Needs skeletonData to be set: a null manifest throws here, and cleanCache catches it.
        Set<String> childKeys = new ArraySet<>();
        childKeys.addAll(skeletonData.keySet());
        childKeys.remove("children");
        if (isDown) {
            JsonArray children = JsonUtil.getArray(skeletonData.get("children"));
            for (int i = 0; i < children.size(); i++) {
                String scope = JsonUtil.getString(JsonUtil.getMember(children.get(i), "scope"), "");
                childKeys.add(UrlUtil.scopeToKey(scope));
            }
        }
        return childKeys;
    }

    /**
     * Prunes first, keeping files whose names contain any top-level or child key, then checks
     * every top-level key for a download. Child pages are kept here but are only downloaded
     * through dispatchChildScopes.
     */
    private void cleanCache() {
        try {
            DebugLog.log("CACHE_SERVICE", "缓存清理与更新中....");
            CacheStore.removeFilesNotIn(collectKeys(true));

            for (String scope : collectKeys(false)) {
                // Example: the entry "home": {"tag": "v3"} gives {"home", "v3", "false"}, so
                // "v3.json" is fetched unless "eh/eh_skeleton_home_v3" already exists.
                String[] params = buildChildParams(scope, skeletonData.get(scope));
                downloadSkeleton(params);
            }
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
            com.dianping.codelog.b.b(getClass(), "android cache exception", "obtainCache");
        }
    }

    /**
     * Loads each saved skeleton into childCache under the key parsed from its file name, then
     * reads the saved config. The config is applied only when no fetch has set configData yet, so
     * a network result is not overwritten by the disk copy.
     */
    private void loadCacheFromDisk() {
        try {
            String[] cacheFiles = CacheStore.listSkeletonFiles();
            for (int i = 0; cacheFiles != null && i < cacheFiles.length; i++) {
                String cacheKey = CacheStore.parseSkeletonTag(cacheFiles[i]);
                String data = CacheStore.readFile("eh/" + cacheFiles[i]);
                childCache.put(cacheKey, JsonUtil.parse(data));
            }
            DebugLog.log("CACHE_SERVICE", "初始化缓存，文件个数为 " + childCache.size());
            //兜底方案，config配置
            String data = CacheStore.readConfig();
            JsonElement jsonElement = JsonUtil.parse(data);
            synchronized (this) {
                if (configData == null) {
                    configData = JsonUtil.toMap(jsonElement);
                }
            }
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
            com.dianping.codelog.b.b(getClass(), "android cache exception", "obtainCache2");
        }
    }

    /**
     * These static bridges let the task and listener classes reach the private methods.
     */
    static void runUpdateChild(HornConfigManager manager, String scope, JsonElement child) {
        manager.updateChild(scope, child);
    }

    static void dispatchSkeletonChanged(HornConfigManager manager, boolean success, String data) {
        manager.onSkeletonFetched(success, data);
    }

    static void dispatchConfigChanged(HornConfigManager manager, boolean success, String data) {
        manager.onConfigFetched(success, data);
    }
}
