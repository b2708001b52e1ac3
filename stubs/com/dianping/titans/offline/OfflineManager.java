// Stand-in for the Titans offline-package SDK. The package server can't be had, so no package is ever installed:
// the configs, packages and the current page's offline entries stay empty.
package com.dianping.titans.offline;

import com.dianping.titans.offline.entity.OfflineConfig;
import com.dianping.titans.offline.entity.OfflinePackage;
import com.sankuai.meituan.android.knb.debug.entity.OfflineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineManager {
    private static final OfflineManager INSTANCE = new OfflineManager();
    private final List<OfflineConfig> configs = new ArrayList<>();
    private final Map<String, OfflinePackage> packages = new HashMap<>();
    private final List<OfflineInfo> pageInfos = new ArrayList<>();

    public static OfflineManager getInstance() {
        return INSTANCE;
    }

    public List<OfflineInfo> getPageOfflineInfos() {
        return pageInfos;
    }

    public Map<String, OfflinePackage> getPackageMap() {
        return packages;
    }

    public List<OfflineConfig> getConfigs() {
        return configs;
    }
}
