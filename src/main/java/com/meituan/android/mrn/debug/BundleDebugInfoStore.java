/*
 * Keeps one BundleDebugInfo per bundle name and version in a single shared instance. Until init
 * runs with a non-null context, the entries live in a plain HashMap. init then wraps that map in a
 * PersistentMap tied to StorageUtils storage, with string keys and values encoded to and from JSON
 * by JsonUtils. Reads and writes both go through buildKey, so a given name and version always
 * reach the same entry.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.StorageUtils;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.collection.ItemSerializer;
import com.meituan.android.mrn.utils.collection.PersistentMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户管理单个bundle的配置信息 key为 bundleName_bundleVersion
 */
public final class BundleDebugInfoStore {

    public static final BundleDebugInfoStore INSTANCE = new BundleDebugInfoStore();

    private BundleDebugInfoStore() {
    }

    private Map<String, BundleDebugInfo> debugInfos = new HashMap<>();

    public void init(Context context) {
        if (context == null) {
            return;
        }
        debugInfos = new PersistentMap<>(
                debugInfos,
                context,
                StorageUtils.getStorage(context),
                "MRNBundleDebugInfo",
                ItemSerializer.STRING,
                new ItemSerializer<BundleDebugInfo>() {
                    @Override
                    public String serialize(BundleDebugInfo item) {
                        return JsonUtils.toJson(item);
                    }

                    @Override
                    public BundleDebugInfo deserialize(String serializedItem) {
                        return JsonUtils.fromJson(serializedItem, BundleDebugInfo.class);
                    }
                }
        );
    }

    /**
     * Joins the two parts with an underscore, e.g. "home" and "1.2" give "home_1.2".
     */
    private String buildKey(String bundleName, String bundleVersion) {
        return bundleName + "_" + bundleVersion;
    }

    /**
     * A missing entry yields a fresh default object that is not stored, so changes to it are kept
     * only after putDebugInfo.
     */
    public BundleDebugInfo getDebugInfo(String bundleName, String bundleVersion) {
        BundleDebugInfo info = debugInfos.get(buildKey(bundleName, bundleVersion));
        return info != null ? info : new BundleDebugInfo();
    }

    public void putDebugInfo(String bundleName, String bundleVersion, BundleDebugInfo info) {
        debugInfos.put(buildKey(bundleName, bundleVersion), info);
    }
}
