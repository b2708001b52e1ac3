/*
 * Keeps a remotely configured list of downgrade rules and turns a request URL into the replacement
 * URLs those rules name. init registers the mesh.contact JS handler and subscribes to the Horn
 * config key "mesh". Each successful update clears the shared static list and refills it from the
 * parsed response. getDowngradeUrls picks the last rule that matches the request's business id,
 * service and api and targets native. It builds one URL per mapping in that rule, carrying over
 * the unique id, the business id and the renamed parameters.
 */
package com.sankuai.mesh.core;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.google.gson.JsonObject;
import com.sankuai.mesh.bean.DowngradeBean;
import com.sankuai.mesh.bean.DowngradeMapping;
import com.sankuai.mesh.bean.DowngradeScheme;
import com.sankuai.mesh.bean.MeshBaseUrl;
import com.sankuai.mesh.util.MeshCollectionUtil;
import com.sankuai.mesh.util.MeshDataUtil;
import com.sankuai.mesh.util.MeshUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DowngradeManager {
    /**
     * Shared by the config callback and getDowngradeUrls; the callback replaces this reference
     * rather than filling the list in place.
     */
    public static List<DowngradeBean> downgradeBeans = new ArrayList<DowngradeBean>();

    public static void init(Context context) {
        JsHandlerFactory.registerJsHandler("mesh.contact", MeshContactHandler.class);
        initHornConfig(context);
    }

    private static void initHornConfig(Context context) {
        com.meituan.android.common.horn.Horn.init(context);
        com.meituan.android.common.horn.HornCallback hornCallback = new com.meituan.android.common.horn.HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String response) {
                if (!isSuccess) {
                    return;
                }
                // Cleared before parsing, so an empty response, a null parse result or a thrown
                // exception all leave no rules, and therefore no downgrade.
                downgradeBeans.clear();
                String prefix = "sDowngradeBeans";
                if (!TextUtils.isEmpty(response)) {
                    try {
                        DowngradeScheme downgradeScheme =
                                MeshDataUtil.parseObject(DowngradeScheme.class, response, prefix);
                        if (downgradeScheme == null) {
                            return;
                        }
                        downgradeBeans = downgradeScheme.mDowngradeBeans;
                    } catch (Exception ignored) {}
                }
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("osName", "android");
        com.meituan.android.common.horn.Horn.register("mesh", hornCallback, map);

    }


    /**
     * @return 返回null数组则表示执行不降级流程
     */
    public static ArrayList<MeshBaseUrl> getDowngradeUrls(MeshBaseUrl meshBaseUrl) {
        ArrayList<DowngradeMapping> mappings = null;
        // 取最后一个匹配上的降级配置
        for (DowngradeBean downgradeBean : downgradeBeans) {
            if (matchesBean(downgradeBean, meshBaseUrl)) {
                mappings = downgradeBean.value;
            }
        }

        // 没有可匹配降级的服务，直接返回null
        if (MeshCollectionUtil.isEmpty(mappings)) {
            return null;
        }

        // 处理需要降级的服务
        ArrayList<MeshBaseUrl> downgradeUrls = new ArrayList<>();
        for (DowngradeMapping mapping : mappings) {
            MeshBaseUrl downgradeUrl = MeshUrlUtil.parse(mapping.scheme);
            if (downgradeUrl == null) {
                // One unparseable scheme turns the whole result into null, which means no
                // downgrade.
                return null;
            }
            downgradeUrl.setUniqueId(meshBaseUrl.getUniqueId());

            // 按convert映射重命名参数
            HashMap<String, String> convert = mapping.convert;
            // Renaming works on a deep copy, so the request's own parameters stay untouched from
            // one mapping to the next.
            JsonObject paramsObject = meshBaseUrl.getParameters() == null ? null : meshBaseUrl.getParameters().deepCopy();
            if (paramsObject != null && convert != null) {
                Set<Map.Entry<String, String>> entrySet = convert.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    String originKey = entry.getKey();
                    String desKey = entry.getValue();
                    // Moves a value to its new key: convert {a→b} turns {a:1,c:2} into {c:2,b:1}.
                    // A missing origin key leaves b set to JSON null, because Gson stores a null
                    // value as JsonNull.
                    paramsObject.add(desKey, paramsObject.get(originKey));
                    paramsObject.remove(originKey);
                }
            }
            // 和公共参数整合在一起
            JsonObject parameters =
                    MeshDataUtil.mergeParameters(downgradeUrl.getParameters(), paramsObject);
            downgradeUrl.setParameters(parameters);
            downgradeUrl.setBusinessId(meshBaseUrl.getBusinessId());
            downgradeUrls.add(downgradeUrl);
        }
        return downgradeUrls;
    }

    private static boolean matchesBean(DowngradeBean downgradeBean, MeshBaseUrl meshBaseUrl) {
        // parseKey is called only while hasParse is false.
        if (!downgradeBean.hasParse) {
            downgradeBean.parseKey();
        }
        return matchValue(downgradeBean.businessId, meshBaseUrl.getBusinessId())
                && matchValue(downgradeBean.service, meshBaseUrl.getService())
                && matchValue(downgradeBean.api, meshBaseUrl.getApi())
                && matchValue(downgradeBean.targetType, "native");
    }


    /**
     * A null on either side never matches, and an expected '*' matches any non-null actual value;
     * otherwise the two strings must be equal.
     */
    private static boolean matchValue(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        if ("*".equals(expected)) {
            return true;
        }
        return expected.equals(actual);
    }


}
