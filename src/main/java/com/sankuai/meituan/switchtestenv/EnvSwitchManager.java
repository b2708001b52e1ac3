/*
 * Keeps the list of test environments, the chosen environment and a set of URL forward rules, and
 * uses those rules to rewrite request URLs. Environment groups come from
 * DevOnekeySwitchTestEnvRetrofit's config fetch and are parsed into EnvGroup trees. Choosing an
 * environment fetches its module list, maps each module's prod URLs to its effect URL, saves the
 * rules and the env id in CIP preferences, and notifies weakly held listeners. All state is static
 * and shared, including single callback instances whose per-call fields each new request
 * overwrites.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.cipstorage.CIPPreferencesHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 环境切换控制器
 */
public class EnvSwitchManager {

    /**
     * Application context set by setContext. Every storage and toast call reads it, so setContext
     * or init must run first.
     */
    static volatile Context appContext;

    /**
     * Env whose rules are in force, resolved from the saved id. It is cleared when the env list is
     * refetched or reset.
     */
    static EnvGroup currentEnv;
    /**
     * Env last picked in switchEnv. Rules are saved on module load only when it is the same object
     * as currentEnv.
     */
    static EnvGroup selectedEnv;

    /**
     * 环境切换监听器
     */
    private static Set<EnvSwitchListener> listeners = Collections
            .newSetFromMap(new WeakHashMap<EnvSwitchListener, Boolean>());

    /**
     * Top-level groups only; sub-environments live in each group's children. A non-empty list
     * makes parseEnvList skip reparsing.
     */
    static List<EnvGroup> envGroups = new ArrayList<>();
    /**
     * Set to the selected env's own moduleItems list rather than a copy, and set to null by
     * applyCurrentRules.
     */
    static List<ModuleEnvItem> currentEnvItems = new ArrayList<>();

    /**
     * Shared by every switchEnv fetch, and each call overwrites its ready callback.
     */
    static EnvSwitchCallback switchCallback = new EnvSwitchCallback();

    /**
     * Shared by applySelectedEnv, and its toast flag is whatever the last call set.
     */
    static SwitchResultCallback envFetchCallback = new SwitchResultCallback();

    /**
     * Shared by fetchEnvs and fetchEnvsIfEmpty; it holds the finish callback until the config
     * arrives.
     */
    static ConfigFetchCallback configCallback = new ConfigFetchCallback();

    /**
     * Parsed rules as two-element {prefix, target} arrays. setForwardRules replaces the whole
     * list, and rewriteUrl reads it under the class lock.
     */
    private static List<String[]> forwardRules = new ArrayList<>();

    static UrlMappingCallback urlCallback = new UrlMappingCallback();

    /**
     * Stores the application context, so an Activity passed in is not retained.
     */
    static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Builds rules straight from the response without caching the modules in any EnvGroup, then
     * saves the rules and id and shows a result toast.
     */
    static final class UrlMappingCallback implements DevOnekeySwitchTestEnvRetrofit.EnvCallback {

        @Override
        public void onEnvLoaded(Map root, int envId) {
            // parseModuleList returns an empty list for a null root or missing data, and
            // buildRuleMap turns that empty list into null, which is reported as a failure.
            Map<String, String> rules = buildRuleMap(parseModuleList(root));
            if (rules == null) {
                //请确保该环境地址映射是键值对
                showToast(EnvSwitchResources.string.dev_switch_test_env_fail, String.valueOf(envId));
                return;
            }

            // Rules are saved first because saveForwardRules compares envId with the id still
            // stored; saving the id beforehand would suppress the listener notification.
            saveForwardRules(rules, envId);
            EnvGroup env = findEnvById(envId);
            // When the id is not in envGroups the name is null, which removes the stored name.
            saveCurrentEnv(envId, (env != null) ? env.name : null);
            showToast(EnvSwitchResources.string.dev_switch_test_env_success, String.valueOf(envId));
        }

        @Override
        public void onEnvFailed(int envId) {
            showToast(EnvSwitchResources.string.dev_switch_test_env_fail, String.valueOf(envId));
        }
    }

    /**
     * Adds one rule for a built-in prod prefix. If rulesMap has that prefix, it uses the mapped
     * target and marks the key as used; otherwise it uses the built-in dev target. For example,
     * {P: E} yields P=>E and records P, while a map without P yields P followed by the default.
     */
    private static void addRule(Set<String> ruleSet, List<String> rules, String prodPrefix,
                                String devPrefix, Map<String, String> rulesMap) {
        String rule = rulesMap.get(prodPrefix);
        if (rule != null) {
            rules.add(prodPrefix + "=>" + rule);
            ruleSet.add(prodPrefix);
        } else {
            rules.add(prodPrefix + "=>" + devPrefix);
        }
    }

    /**
     * Appends a rule for each map key that addRule did not consume, so env-specific prefixes
     * outside the built-in list are kept.
     */
    private static void addUnmatchedRules(Set<String> ruleSet, List<String> rules, Map<String, String> rulesMap) {
        Set<String> keys = rulesMap.keySet();
        for (String key : keys) {
            if (!ruleSet.contains(key)) {
                rules.add(key + "=>" + rulesMap.get(key));
            }
        }
    }

    /**
     * One environment or group. Top-level groups may hold sub-environments in children, one level
     * deep.
     */
    static final class EnvGroup {

        String name;
        /**
         * Decides whether the children are counted in the flat list. It is set only by
         * findEnvById, when a child is looked up.
         */
        boolean hasChildren;
        int id;

        List<EnvGroup> children = new ArrayList<>();
        List<ModuleEnvItem> moduleItems = new ArrayList<>();

        EnvGroup(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * One module row from an env response: its env and prod URLs, plus the effect URL that
     * requests to the prod URLs are forwarded to.
     */
    static final class ModuleEnvItem {

        int moduleId;
        String moduleName;
        String envName;
        String envHttpUrl;
        String envHttpsUrl;
        String prodName;
        String prodHttpUrl;
        String prodHttpsUrl;
        String effectUrl;
    }

    /**
     * Builds the final rule set: every built-in prefix first, each using the env's target where
     * one is given, then the env's remaining prefixes. It persists the set under forward_rules,
     * installs it in memory and notifies listeners.
     */
    static void saveForwardRules(Map<String, String> rulesMap, int envId) {
        Set<String> ruleSet = new HashSet<>();
        List<String> rules = new ArrayList<>();

        //对于common配置，有可能不存在某项，此时使用build里面的默认配置
        //rules is strings which like as String[] = {"http://1.com=>http://2.com", "https://3.com=>https://4.com"}
        addRule(ruleSet, rules, "https://passport.shop.example", "https://passport.wpt.test.corp.example", rulesMap);
        addRule(ruleSet, rules, "https://verify.shop.example", "https://verify.inf.dev.corp.example", rulesMap);
        addRule(ruleSet, rules, "http://apimobile.shop.example", "http://api.mobile.wpt.test.corp.example", rulesMap);
        addRule(ruleSet, rules, "http://aop.shop.example", "http://aop.wpt.test.corp.example", rulesMap);
        addRule(ruleSet, rules, "http://open.shop.example", "https://open.wpt.test.corp.example", rulesMap);
        addRule(ruleSet, rules, "https://open.shop.example", "https://open.wpt.test.corp.example", rulesMap);

        addRule(ruleSet, rules, "https://mpay.shop.example", "http://mpay.paymt.paydev.corp.example", rulesMap);
        addRule(ruleSet, rules, "https://pay.shop.example", "https://stable.pay.dev.corp.example", rulesMap);
        addRule(ruleSet, rules, "http://rpc.shop.example", "http://rpc.food.test.shop.example", rulesMap);
        addRule(ruleSet, rules, "https://rpc.shop.example", "https://rpc.food.test.shop.example", rulesMap);
        addRule(ruleSet, rules, "http://apifood.shop.example", "http://api.food.test.shop.example", rulesMap);
        addRule(ruleSet, rules, "http://www.shop.example", "http://www.test.corp.example", rulesMap);
        addRule(ruleSet, rules, "http://ordercenter.shop.example", "http://ordercenter.wpt.test.corp.example", rulesMap);

        //电影服务默认对应测试环境地址
        addRule(ruleSet, rules, "http://api.movie.example", "http://api.be.avatar.movie.test.corp.example/api",
                rulesMap);

        // Without this step, prefixes outside the built-in list would be dropped.
        addUnmatchedRules(ruleSet, rules, rulesMap);

        // The set drops duplicate rule strings and keeps no order. rewriteUrl picks plain prefix
        // rules by length, so their position does not matter.
        Set<String> rulesSet = new HashSet<>(rules);
        String prefName = appContext.getPackageName() + "_preferences";
        CIPStorageCenter storage = CIPStorageCenter.defaultInstance(appContext);
        CIPPreferencesHelper.from(storage).putStringSet("forward_rules", rulesSet, prefName);
        setForwardRules(rulesSet);
        //环境有变化时通知listener
        if (listeners != null && getSavedEnvId() != envId) {
            // Reached only when the stored id differs from envId. Callers save the new id after
            // this call, so the comparison is against the previous env and listeners get
            // onSwitched(false) only on a real change.
            for (EnvSwitchListener input : listeners) {
                input.onSwitched(false);
            }
        }
    }

    /**
     * 清理强制环境切换转发规则
     */
    static void clearForwardRules() {
        // Removes the stored rules, empties the in-memory list and calls onSwitched(true) on each
        // listener, whether or not any rules existed.
        String prefName = appContext.getPackageName() + "_preferences";
        CIPStorageCenter storage = CIPStorageCenter.defaultInstance(appContext);
        CIPPreferencesHelper.from(storage).remove("forward_rules", prefName);
        clearRules();
        if (listeners != null) {
            for (EnvSwitchListener input : listeners) {
                input.onSwitched(true);
            }
        }
        return;
    }


    /**
     * Maps a position in the flat list to an env. Each group takes one slot, followed by its
     * children only when hasChildren is true. With group A, then group B holding two expanded
     * children, positions 0 to 3 are A, B, B's first child and B's second child; anything past the
     * end gives null.
     */
    static EnvGroup getEnvAt(int position) {
        if (position < 0) {
            return null;
        }
        int index = 0;
        for (EnvGroup group : envGroups) {
            if (position == index++) {
                return group;
            }

            if (group.children.size() == 0 || !group.hasChildren) {
                continue;
            }
            for (EnvGroup sub : group.children) {
                if (position == index++) {
                    return sub;
                }
            }
        }

        return null;
    }

    /**
     * Counts the same slots that getEnvAt walks, so the two must stay in step; the example in
     * getEnvAt gives 4.
     */
    static int countEnvs() {
        int counter = 0;
        for (EnvGroup group : envGroups) {
            counter++;
            if (group.children.size() != 0 && group.hasChildren) {
                counter += group.children.size();
            }
        }
        return counter;
    }

    /**
     * Searches top-level groups and their children whether or not the children are expanded. A
     * negative id, such as the -1 stored when no env is chosen, returns null.
     */
    static EnvGroup findEnvById(int id) {
        if (id < 0) {
            return null;
        }

        for (EnvGroup group : envGroups) {
            if (group.id == id) {
                return group;
            }
            for (EnvGroup subGroup : group.children) {
                if (subGroup.id == id) {
                    // Finding a child expands its parent, so the child then appears in getEnvAt
                    // and countEnvs.
                    group.hasChildren = true;
                    return subGroup;
                }
            }
        }

        return null;
    }

    static void refreshCurrentEnv() {
        // Re-links currentEnv to the object in the current envGroups, or to null when the saved id
        // is not there.
        currentEnv = findEnvById(getSavedEnvId());
    }

    /**
     * The id goes through CIPPreferencesHelper into the package-named preferences, while the name
     * is written straight to the default storage.
     */
    static void saveCurrentEnv(int envId, String envName) {
        String prefName = appContext.getPackageName() + "_preferences";
        CIPStorageCenter storage = CIPStorageCenter.defaultInstance(appContext);
        CIPPreferencesHelper.from(storage).putInt("key_dev_one_key_switch_test_env_id", envId, prefName);
        // An empty or null name removes the stored name instead of saving it.
        if (!TextUtils.isEmpty(envName)) {
            storage.putString("key_dev_one_key_switch_test_env_name", envName);
        } else {
            storage.remove("key_dev_one_key_switch_test_env_name");
        }

    }

    /**
     * Returns -1 when no env id has been saved.
     */
    static int getSavedEnvId() {
        String prefName = appContext.getPackageName() + "_preferences";
        CIPStorageCenter storage = CIPStorageCenter.defaultInstance(appContext);
        return CIPPreferencesHelper.from(storage).getInt("key_dev_one_key_switch_test_env_id", -1, prefName);
    }

    /**
     * Drops the in-memory env, clears the rules (which notifies listeners), and saves -1 so later
     * lookups find no env.
     */
    static void resetEnv() {
        currentEnv = null;
        clearForwardRules();
        saveCurrentEnv(-1, null);
    }

    interface FinishCallback {

        void onFinish();
    }

    interface ReadyCallback {

        void onReady();
    }

    /**
     * Forces a reload by emptying the env list and the current env before the request, so
     * parseEnvList repopulates the list when the response arrives.
     */
    static void fetchEnvs(FinishCallback callback) {
        envGroups.clear();
        currentEnv = null;
        // Any finish callback left pending by an earlier call is overwritten here and never runs.
        configCallback.setFinishCallback(callback);
        DevOnekeySwitchTestEnvRetrofit.fetchConfig(configCallback);
    }

    static void fetchEnvsIfEmpty(FinishCallback callback) {

        // When the saved env is missing from the list (including an empty list or a saved -1), the
        // list is cleared so rules of a vanished env are not reused, and a fetch follows.
        if (findEnvById(getSavedEnvId()) == null) {
            //测试环境被删除时不能使用之前的环境已设置的规则
            envGroups.clear();
            currentEnv = null;
        }

        if (envGroups.size() == 0) {
            configCallback.setFinishCallback(callback);
            DevOnekeySwitchTestEnvRetrofit.fetchConfig(configCallback);
        }
    }

    /**
     * Receives the config response. It ignores the root argument, and parseEnvList reads
     * DevOnekeySwitchTestEnvRetrofit.configData instead.
     */
    static final class ConfigFetchCallback implements DevOnekeySwitchTestEnvRetrofit.ConfigCallback {

        FinishCallback finishCallback;

        void setFinishCallback(FinishCallback callback) {
            this.finishCallback = callback;
        }

        @Override
        public void onConfigLoaded(Map root) {
            // Order matters: groups must exist before the saved id can be resolved, and currentEnv
            // must be set before its rules can be applied. Passing false keeps toasts off.
            parseEnvList();
            refreshCurrentEnv();
            applySelectedEnv(false);
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
            // Cleared so that a callback runs at most once.
            finishCallback = null;
        }
    }

    /**
     * Fills envGroups from configData.data. Each coreEnv entry becomes a childless group, and each
     * commonEnv entry becomes a group whose commonEnvList entries become its children. Entries
     * with an empty name are skipped. It returns early when groups already exist or when the
     * config or its data is missing.
     */
    static void parseEnvList() {
        if (envGroups.size() > 0) {
            return;
        }

        if (DevOnekeySwitchTestEnvRetrofit.configData == null) {
            return;
        }

        Map data = (Map) DevOnekeySwitchTestEnvRetrofit.configData.get("data");
        if (data == null) {
            return;
        }
        List coreEnv = (List) data.get("coreEnv");
        List commonEnv = (List) data.get("commonEnv");
        if (coreEnv != null) {
            for (Object obj : coreEnv) {
                Map map = (Map) obj;
                String name = (String) map.get("envName");
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // The id must be a Double; it is unboxed and truncated, so 12.0 becomes 12. A
                // non-Double id throws ClassCastException, and a missing one throws
                // NullPointerException.
                int id = (int) ((double) ((Double) (map.get("id"))));
                envGroups.add(new EnvGroup(name, id));
            }
        }
        if (commonEnv != null) {
            for (Object obj : commonEnv) {
                Map map = (Map) obj;
                String groupName = (String) map.get("groupName");
                if (TextUtils.isEmpty(groupName)) {
                    continue;
                }
                int groupId = (int) ((double) ((Double) (map.get("groupId"))));
                EnvGroup group = new EnvGroup(groupName, groupId);
                envGroups.add(group);

                List commons = (List) map.get("commonEnvList");
                if (commons != null) {
                    for (Object child : commons) {
                        Map childMap = (Map) child;
                        String cname = (String) childMap.get("envName");
                        if (TextUtils.isEmpty(cname)) {
                            continue;
                        }
                        int cid = (int) ((double) ((Double) (childMap.get("id"))));
                        group.children.add(new EnvGroup(cname, cid));
                    }
                }
            }
        }
    }

    /**
     * Re-saves rules from the modules already cached for currentEnv, but only when it is also the
     * selected env. No fetch is made, so an env with no cached modules saves nothing.
     */
    static void applyCurrentRules() {
        // Always set to null first, even when no rules end up saved.
        currentEnvItems = null;
        if (selectedEnv == currentEnv && currentEnv != null) {
            Map<String, String> rulesMap = buildRuleMap(currentEnv.moduleItems);
            if (rulesMap == null) {
                return;
            }
            //add rules to SharedPreferences
            saveForwardRules(rulesMap, currentEnv.id);
            saveCurrentEnv(currentEnv.id, currentEnv.name);
        }
    }

    /**
     * Selects an env and exposes its modules in currentEnvItems. It calls onReady at once when the
     * modules are cached, or after the fetch otherwise. An unknown id returns without calling
     * back.
     */
    static void switchEnv(int envId, ReadyCallback callback, boolean tips) {

        selectedEnv = findEnvById(envId);

        if (selectedEnv == null) {
            return;
        }

        if (tips) {
            // tips forces a refetch by dropping the cached modules.
            selectedEnv.moduleItems.clear();
        }
        if (selectedEnv.moduleItems.size() > 0) {
            currentEnvItems = selectedEnv.moduleItems;
            if (callback != null) {
                callback.onReady();
            }
        } else {
            // The ready callback is stored on the shared switchCallback, so a newer switchEnv call
            // made before the response replaces it.
            switchCallback.setReadyCallback(callback);
            DevOnekeySwitchTestEnvRetrofit.fetchEnv(selectedEnv.id, switchCallback);
        }
    }

    /**
     * Applies currentEnv's rules, either directly from cached modules or after fetching them
     * through envFetchCallback; tips decides whether result toasts show. It does nothing when no
     * env is current.
     */
    static void applySelectedEnv(boolean tips) {
        if (currentEnv == null) {
            return;
        }
        if (currentEnv.moduleItems.size() > 0) {
            Map<String, String> rulesMap = buildRuleMap(currentEnv.moduleItems);
            if (rulesMap == null) {
                return;
            }
            saveForwardRules(rulesMap, currentEnv.id);
            saveCurrentEnv(currentEnv.id, currentEnv.name);
        } else {
            envFetchCallback.setShowToast(tips);
            DevOnekeySwitchTestEnvRetrofit.fetchEnv(currentEnv.id, envFetchCallback);

        }
    }

    /**
     * Handles module responses for switchEnv. It parses them into the env, exposes them in
     * currentEnvItems and calls onReady once; when the loaded env is current, it also saves its
     * rules.
     */
    static final class EnvSwitchCallback implements DevOnekeySwitchTestEnvRetrofit.EnvCallback {

        ReadyCallback readyCallback;

        void setReadyCallback(ReadyCallback callback) {
            this.readyCallback = callback;
        }

        @Override
        public void onEnvLoaded(Map root, int from) {
            EnvGroup group = findEnvById(from);
            // An env missing from the list, for example after a refetch, drops the callback
            // without calling it.
            if (group == null) {
                readyCallback = null;
                return;
            }
            // Modules are appended to group.moduleItems, which switchEnv fetches only when that
            // list is empty.
            parseModules(root, group);
            currentEnvItems = group.moduleItems;
            if (readyCallback != null) {
                readyCallback.onReady();
            }
            readyCallback = null;

            // Identity check: switching to a different env shows its modules without changing the
            // active rules.
            if (currentEnv == selectedEnv) {
                //解析规则
                Map<String, String> rulesMap = buildRuleMap(group.moduleItems);
                if (rulesMap == null) {
                    return;
                }
                //save forward rules into SharedPreferences
                saveForwardRules(rulesMap, group.id);
                saveCurrentEnv(group.id, group.name);
            }
        }

        @Override
        public void onEnvFailed(int from) {
            readyCallback = null;
        }
    }

    /**
     * Handles module responses for applySelectedEnv. It parses them into the env and saves the
     * rules and id, showing a success or failure toast only when showToast is set.
     */
    static final class SwitchResultCallback implements DevOnekeySwitchTestEnvRetrofit.EnvCallback {
        private boolean showToast;

        void setShowToast(boolean showToast) {
            this.showToast = showToast;
        }


        @Override
        public void onEnvLoaded(Map root, int from) {
            EnvGroup group = findEnvById(from);
            // An id not found in envGroups ends silently, with no toast.
            if (group != null) {

                parseModules(root, group);
                Map<String, String> rulesMap = buildRuleMap(group.moduleItems);
                if (rulesMap == null) {
                    //请确保该环境地址映射是键值对
                    if (showToast) {
                        showToast(EnvSwitchResources.string.dev_switch_test_env_fail, String.valueOf(from));
                    }
                    return;
                }
                saveForwardRules(rulesMap, group.id);
                saveCurrentEnv(group.id, group.name);
                if (showToast) {
                    showToast(EnvSwitchResources.string.dev_switch_test_env_success, String.valueOf(from));
                }
            }
        }

        @Override
        public void onEnvFailed(int from) {
            if (showToast) {
                showToast(EnvSwitchResources.string.dev_switch_test_env_fail, String.valueOf(from));
            }
        }
    }

    /**
     * Maps each module's http and https prod URLs to its effect URL; a later module with the same
     * prod URL overwrites the earlier entry. Returns null for a null or empty list, which callers
     * treat as a failure.
     */
    private static Map<String, String> buildRuleMap(List<ModuleEnvItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }

        Map<String, String> rulesMap = new HashMap<>();
        for (ModuleEnvItem item : items) {
            rulesMap.put(item.prodHttpUrl, item.effectUrl);
            rulesMap.put(item.prodHttpsUrl, item.effectUrl);
        }
        return rulesMap;
    }

    /**
     * Appends one ModuleEnvItem per entry of root.data to the group. A null root, group or data
     * leaves the group unchanged.
     */
    static void parseModules(Map root, EnvGroup group) {
        if (root == null || group == null) {
            return;
        }

        List data = (List) root.get("data");
        if (data == null) {
            return;
        }
        for (Object obj : data) {
            Map map = (Map) obj;
            ModuleEnvItem item = new ModuleEnvItem();
            // moduleId must be a Double, as env ids must, or the cast throws. The string fields
            // may be null.
            item.moduleId = (int) ((double) ((Double) (map.get("moduleId"))));
            item.moduleName = (String) map.get("moduleName");

            item.envName = (String) map.get("envName");

            item.envHttpUrl = (String) map.get("envHttpUrl");
            item.envHttpsUrl = (String) map.get("envHttpsUrl");

            item.prodName = (String) map.get("prodName");

            item.prodHttpUrl = (String) map.get("prodHttpUrl");
            item.prodHttpsUrl = (String) map.get("prodHttpsUrl");

            item.effectUrl = (String) map.get("effectUrl");
            group.moduleItems.add(item);
        }
    }

    /**
     * Loads persisted rules only when the in-memory list is empty, so an empty saved set is read
     * again on every call.
     */
    private static synchronized void loadForwardRules(Context context) {
        if (forwardRules.size() != 0) {
            return;
        }

        String prefName = appContext.getPackageName() + "_preferences";
        CIPStorageCenter storage = CIPStorageCenter.defaultInstance(appContext);
        Set<String> rulesSet = CIPPreferencesHelper.from(storage)
                .getStringSet("forward_rules", Collections.<String>emptySet(), prefName);
        setForwardRules(rulesSet);
        return;
    }

    /**
     * Parses rule strings into arrays and swaps in a new list. Only strings that split into
     * exactly two parts are kept. a=>b is kept. a=>b=>c splits into three parts and a=> into one,
     * because split drops trailing empty strings, so both are skipped.
     */
    static synchronized void setForwardRules(Set<String> rulesSet) {
        List<String[]> rules = new ArrayList<>();
        for (String rule : rulesSet) {
            String[] items = rule.split("=>");
            if (items.length == 2) {
                rules.add(items);
            }
        }
        forwardRules = rules;
    }

    private static synchronized void clearRules() {
        forwardRules.clear();
    }

    /**
     * Rewrites a URL using the forward rules. Placeholder rules, which have {id} on both sides,
     * are tried in set order and the first match returns at once. Among plain rules, the longest
     * matching prefix wins: with p=>q and p/v=>r, p/v/x becomes r/x. A null or empty URL, or one
     * that matches no rule, comes back unchanged.
     */
    public static synchronized String rewriteUrl(Context context, String url) {
        // Storing the context here lets rewriteUrl run before init, since loadForwardRules reads
        // appContext.
        setContext(context);
        loadForwardRules(context);

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String result = null;
        String target = null;
        int maxMatch = 0;
        for (String[] rules : forwardRules) {
            // 规则两端都带 {id} 占位符时，按正则匹配并把 id 带到目标地址
            if (rules[0].contains("{id}") && rules[1].contains("{id}")) {
                int start = rules[0].indexOf("{id}");
                String before = rules[0].substring(0, start);
                String after = null;
                if (start + "{id}".length() < rules[0].length()) {
                    after = rules[0].substring(start + "{id}".length());
                }
                // The regex is the part before {id}, then an alphanumeric run, then the part
                // after; the rule s/{id}/t gives s/[A-Za-z0-9]+/t.
                String regex = before + "[A-Za-z0-9]+" + (after != null ? after : "");
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    String id = null;
                    // The id is cut between the first occurrences of the before and after parts in
                    // the URL, not taken from the matcher's span: in s/ab12/t/z it is ab12.
                    int index1 = url.indexOf(before);
                    if (after != null) {
                        int index2 = url.indexOf(after);
                        id = url.substring(index1 + before.length(), index2);
                    } else {
                        // Without an after part, the id runs up to the next slash: s/ab12/z gives
                        // ab12.
                        id = url.substring(index1 + before.length());
                        int index = id.indexOf("/");
                        if (index != -1) {
                            id = id.substring(0, index);
                        }
                    }

                    if (id != null) {
                        start = rules[1].indexOf("{id}");
                        String targetBefore = rules[1].substring(0, start);
                        String targetAfter = null;
                        if (start + "{id}".length() < rules[1].length()) {
                            targetAfter = rules[1].substring(start + "{id}".length());
                        }
                        targetAfter = targetAfter == null ? "" : targetAfter;
                        // Only the first regex match is replaced: with target u/{id}, s/ab12/t/z
                        // becomes u/ab12/z.
                        return url.replaceFirst(regex, targetBefore + id + targetAfter);
                    }
                }
            } else if (url.startsWith(rules[0])) {

                // Ties keep the earlier rule, since only a strictly longer prefix replaces the
                // current choice.
                int matchLen = rules[0].length();
                if (matchLen > maxMatch) {
                    result = rules[0];
                    target = rules[1];
                    maxMatch = matchLen;
                }
            }
        }

        if (result != null && target != null) {
            url = url.replaceFirst(result, target);
        }

        return url;
    }

    /**
     * Parses modules the same way parseModules does, but into a new list that no EnvGroup keeps.
     * Returns an empty list for a null root or missing data.
     */
    static List<ModuleEnvItem> parseModuleList(Map root) {
        List<ModuleEnvItem> items = new ArrayList<>();
        if (root == null) {
            return items;
        }

        List data = (List) root.get("data");
        if (data == null) {
            return items;
        }

        for (Object obj : data) {
            Map map = (Map) obj;
            ModuleEnvItem item = new ModuleEnvItem();
            item.moduleId = (int) ((double) ((Double) (map.get("moduleId"))));
            item.moduleName = (String) map.get("moduleName");

            item.envName = (String) map.get("envName");

            item.envHttpUrl = (String) map.get("envHttpUrl");
            item.envHttpsUrl = (String) map.get("envHttpsUrl");

            item.prodName = (String) map.get("prodName");

            item.prodHttpUrl = (String) map.get("prodHttpUrl");
            item.prodHttpsUrl = (String) map.get("prodHttpsUrl");

            item.effectUrl = (String) map.get("effectUrl");
            items.add(item);
        }
        return items;
    }

    /**
     * Stores the context and forces EnvRulesStorage to be created, which registers it for rule
     * changes in storage.
     */
    public static void init(Context context) {
        setContext(context.getApplicationContext());
        EnvRulesStorage.init();
    }


    /**
     * Shows the resource text followed by msg, with a null or empty msg shown as the word null. It
     * can be called from any thread.
     */
    static void showToast(int resId, String msg) {
        final String toastText = TextUtils.isEmpty(msg) ? "null" : msg;
        final String finalText = String.format("%s%s", appContext.getResources().getString(resId), toastText);
        // Posted to the main looper because a Toast must be created and shown on a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final long toastShowTime = TimeUnit.SECONDS.toMillis(3);
                Toast toast = Toast.makeText(appContext.getApplicationContext(), finalText, Toast.LENGTH_LONG);
                toast.show();
                // Shows the toast again on each tick of a 3-second countdown with a 1-second
                // interval, then cancels it.
                CountDownTimer countDownTimer = new CountDownTimer(toastShowTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        toast.cancel();
                    }
                };
                countDownTimer.start();
            }
        });

    }
}
