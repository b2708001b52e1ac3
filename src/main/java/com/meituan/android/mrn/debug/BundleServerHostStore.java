/*
 * Keeps per-bundle debug server settings and picks the host a bundle should load from. Per-bundle
 * HostConfig entries sit in a map that init wraps in a PersistentMap stored under
 * "BundleServerHost", with JSON values. The global switch, global host, specific-host switch and
 * default host come from calls on com.facebook.react.common.d with fixed keys. resolveDebugHost
 * combines those values with the per-bundle entry.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.StorageUtils;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.collection.ItemSerializer;
import com.meituan.android.mrn.utils.collection.PersistentMap;

import java.util.HashMap;
import java.util.Map;

public final class BundleServerHostStore {

    public static final BundleServerHostStore INSTANCE = new BundleServerHostStore();

    private BundleServerHostStore() {
    }

    private Map<String, HostConfig> hosts = new HashMap<>();

    /**
     * Per-bundle entry; a bundle with no stored entry is treated as this default, disabled and
     * with no host.
     */
    public static class HostConfig {
        /**
         * 是否启用bundle地址
         */
        public boolean enabled = false;
        /**
         * 对应bundle所在server地址
         */
        public String host;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        hosts = new PersistentMap<>(
                hosts,
                context,
                StorageUtils.getStorage(context),
                "BundleServerHost",
                ItemSerializer.STRING,
                new ItemSerializer<HostConfig>() {
                    @Override
                    public String serialize(HostConfig item) {
                        return JsonUtils.toJson(item);
                    }

                    @Override
                    public HostConfig deserialize(String serializedItem) {
                        return JsonUtils.fromJson(serializedItem, HostConfig.class);
                    }
                }
        );
    }

    public HostConfig getHost(String bundleName) {
        HostConfig config = hosts.get(bundleName);
        return config != null ? config : new HostConfig();
    }

    /**
     * Returns the live map itself, so changes made by a caller go straight into the store.
     */
    public Map<String, HostConfig> getHosts() {
        return hosts;
    }

    /**
     * An empty name or a null config is ignored without any signal.
     */
    public void setHost(String bundleName, HostConfig config) {
        if (!TextUtils.isEmpty(bundleName) && config != null) {
            hosts.put(bundleName, config);
        }
    }

    /**
     * 从配置（全局，或者局部）中获取指定bundle的host
     * @param bundleName
     * @return 未启用，或者不存在行为null，否则为指定或者默认host
     */
    public String resolveDebugHost(String bundleName) {
        // The global switch wins over every per-bundle setting, even for an empty bundleName.
        if (isGlobalHostEnabled()) {
            return getGlobalHost();
        }

        HostConfig config = getHost(bundleName);
        // The result is null when the name is empty, the specific-host switch is off, or this
        // bundle's entry is not enabled.
        if (TextUtils.isEmpty(bundleName) || !isSpecificHostEnabled() || config == null || !config.enabled) {
            return null;
        }
        // An enabled entry with no host falls back to getDefaultHost(), e.g. an entry with enabled
        // true and host "" resolves to that value.
        return TextUtils.isEmpty(config.host)? getDefaultHost() : config.host;
    }

    /**
     * The specific-host switch is passed true as its second argument, while the global switch is
     * passed false.
     */
    public boolean isSpecificHostEnabled() {
        return com.facebook.react.common.d.a(AppContextHolder.getContext()).b("specific_bundle_debug_host_enabled", true);
    }

    public boolean isGlobalHostEnabled() {
        return com.facebook.react.common.d.a(AppContextHolder.getContext()).b("global_bundle_debug_host_enabled", false);
    }

    public String getGlobalHost() {
        return com.facebook.react.common.d.a(AppContextHolder.getContext()).b("global_bundle_debug_host", getDefaultHost());
    }

    public String getDefaultHost() {
        return com.facebook.react.common.d.a(AppContextHolder.getContext()).b("debug_http_host", "127.0.0.1:8081");
    }

    public void setDebugHost(String host) {
        com.facebook.react.common.d.a(AppContextHolder.getContext(), "debug_http_host", host);
    }


}
