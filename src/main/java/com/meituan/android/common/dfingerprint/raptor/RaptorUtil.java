/*
 * Reports per-API metrics to RaptorMonitorService and keeps values in a static map while the
 * service instance is not yet available. raptorFakeAPI either caches the value under its API name
 * or, once the service exists, replays every cached value through pv4, sends the current one and
 * drops the cache. Both reporting methods are synchronized on the class, so cache updates and
 * flushes never interleave. Errors are swallowed, and only raptorFakeAPI logs them.
 */
package com.meituan.android.common.dfingerprint.raptor;

import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaptorUtil {

    public static final String API_reportdeviceinfo = "/v3/device-info";
    public static final String API_reportdfpidsync = "/v3/sign";

    /* 并发统计相关 */
    public static final String API_KEY_init = "init";
    public static final String API_KEY_dfpData = "dfpData";
    public static final String API_KEY_fetchDfpId = "fetchDfpId";
    public static final String API_KEY_genSiuaInternal = "genSiuaInternal";
    public static final String API_KEY_requestSignatureForBabelV4 = "requestSignatureForBabelV4";
    public static final String API_KEY_requestSignatureForWebViewV4 = "requestSignatureForWebViewV4";
    public static final String API_KEY_siua = "siua";
    public static final String API_KEY_addSigProcessor = "addSigProcessor";
    public static final String API_KEY_encStore = "encStore";
    public static final String API_KEY_encLoad = "encLoad";
    public static final String API_KEY_loadLibrary = "loadLibrary";
    public static final String API_KEY_encrypt = "encrypt";
    public static final String API_KEY_decrypt = "decrypt";
    public static final String API_KEY_encryptAppMode = "encryptAppMode";
    public static final String API_KEY_encryptAppMode_S = "encryptAppMode_s";
    public static final String API_KEY_initNative = "initNative";
    public static final String API_KEY_deviceInfo = "deviceInfo";
    /**
     * Values recorded while the service is absent, keyed by API name and kept in arrival order per
     * name; null when nothing is pending and reset to null after a full flush.
     */
    private static Map<String, List<Long>> metricsCache;

    /**
     * 封装value实体
     */
    private static List<Long> wrapValue(Long value) {
        // Capacity 1 because a new key starts with one value; later values for the same name are
        // appended to this list.
        List<Long> list = new ArrayList<>(1);
        list.add(value);
        return list;
    }

    /**
     * 跟踪埋点，监控服务未就绪时先缓存
     */
    public static synchronized void raptorFakeAPI(String apiname, long value) {
        // Narrowed to int for pv4, so out-of-range values wrap: 4294967297L becomes 1. Cached
        // values keep the full long and are narrowed the same way at flush time.
        int n_value = (int) value;
        try {
            if (RaptorMonitorService.getInstance() == null) {
                if (metricsCache == null)
                    metricsCache = new HashMap<String, List<Long>>();
                if (metricsCache.containsKey(apiname)) {
                    List<Long> new_list = metricsCache.get(apiname);
                    new_list.add(value);
                    metricsCache.put(apiname, new_list);
                } else {
                    metricsCache.put(apiname, wrapValue(value));
                }
            } else {
                if (metricsCache != null) {
                    // Flush order follows HashMap key iteration, so values for different API names
                    // are not replayed in the order they were recorded; within one name the order
                    // is kept.
                    for (String cacheapiname : metricsCache.keySet()) {
                        for (Long val : metricsCache.get(cacheapiname)) {
                            int n_val = val.intValue();
                            RaptorMonitorService.getInstance().pv4(0L, cacheapiname, 0, 8, 200, n_val, n_val, n_val, null, null);
                        }
                    }
                    // Reached only after every cached value was sent; if pv4 throws partway, the
                    // cache survives and the next call with the service present replays all of it,
                    // including values already sent.
                    metricsCache = null;
                }
                //调用现在接口
                RaptorMonitorService.getInstance().pv4(0L, apiname, 0, 8, 200, n_value, n_value, n_value, null, null);
            }
        } catch (Throwable t) {
            // On failure the current value is neither sent nor cached.
            MTGuardLog.error(t);
        }
    }

    /**
     * 跟踪埋点
     */
    public static synchronized void raptorAPI(String apiname, int n_value, int n_value2, int dex_size, int dex_opt_size) {
        try {
            // No caching here: a null service instance throws NullPointerException, which is
            // discarded along with the metric.
            RaptorMonitorService.getInstance().pv4(0L, apiname, 0, 8, n_value, n_value2, dex_size, dex_opt_size, null, null);
        } catch (Throwable t) {
        }
    }
}
