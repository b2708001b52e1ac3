/*
 * Builds analytics events for points in a map's life and sends them as ReportBundles through
 * ReportManager, keyed by the context's page-info key. mapCreate is the exception: it writes
 * straight to the statistics channel. Every event map starts from createDefaultMap, which holds
 * the platform name and provider type, and then adds fields for that event. The show and layout
 * timings depend on static start stamps, so mapShowStart or mapLayoutStart must run before mapShow
 * or mapLayout. A static first-call flag for each kind marks the first such event in the process.
 */
package com.sankuai.meituan.mapsdk.maps.business;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.LruCache;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.sankuai.meituan.mapsdk.mapcore.report.LoganReport;
import com.sankuai.meituan.mapsdk.mapcore.report.OceanReport;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportBundle;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportListener;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MapReport {

    /**
     * Fixed integer error codes; mapException writes whatever int it receives as exceptionType
     * into both the event and the log message.
     */
    public static final int MAP_ERROR_ARGUMENT = 1;
    public static final int MAP_ERROR_SDK = 2;
    public static final int MAP_ERROR_SHOW = 3;
    public static final int MAP_ERROR_ADD_MARKER_RETURN_NULL = 4;
    public static final int MAP_ERROR_ADD_POLYLINE_RETURN_NULL = 5;
    public static final int MAP_ERROR_ADD_CIRCLE_RETURN_NULL = 6;
    public static final int MAP_ERROR_ADD_POLYGON_RETURN_NULL = 7;
    public static final int MAP_ERROR_ADD_HEATTILE_RETURN_NULL = 8;

    /**
     * Zero means the timer was never started; mapShow and mapLayout skip reporting while their
     * start stamp is not positive.
     */
    private static long mMapShowStart = 0;
    private static long mMapLayoutStart = 0;
    /**
     * True until the first mapShow or mapLayout call. Each call clears its flag before checking
     * the start stamp, so a call that skips still uses up the first flag.
     */
    private static boolean mMapShowFirst = true;
    private static boolean mMapLayoutFirst = true;

    /**
     * Hands the listener to ReportManager as its sink; every report method except mapCreate sends
     * through ReportManager.
     */
    public static void setReportListener(ReportListener listener) {
        ReportManager.getInstance().setSink(listener);
    }

    /**
     * 地图创建 埋点
     */
    public static void mapCreate(Context ctx, boolean isTexture, int type, Platform platform) {
        Map<String, Object> map = createDefaultMap(type, platform);
        map.put("mapsdk_is_texture_map", isTexture);

        if (ctx != null) {
            map.put("page_message", ctx.toString());

        }
        map.put("map_type", type);

        // Unlike the other events, this one skips ReportManager and is written only when the
        // statistics manager is initialized.
        writeModelView(ctx, map);
    }

    private static void writeModelView(Context context, Map<String, Object> map) {
        if (StatisticsManager.isInitialized()) {
            String activityName = StatisticsUtils.generatePageInfoKey(context);
            StatisticsManager.getChannel("ditu").writeModelView(activityName, "b_xqchgrmj", map, "c_nbhfp6gy");
        }
    }

    public static void mapShowStart() {
        mMapShowStart = SystemClock.elapsedRealtime();
    }

    public static void mapShow(Context ctx, int type, Platform platform) {
        // Every report method below wraps its work in a catch that prints the exception, so a
        // reporting failure does not propagate into map code.
        try {
            boolean first = mMapShowFirst;
            mMapShowFirst = false;
            if (mMapShowStart <= 0) {
                return;
            }
            Map<String, Object> map = createDefaultMap(type, platform);
            map.put("mapsdk_is_first", first);
            // elapsedRealtime is used at both ends, so wall-clock changes do not affect the
            // result: a start at 12000 and a show at 12850 give 850 ms. The start stamp is not
            // reset, so a later show measures from the same start unless mapShowStart runs again.
            long duration = SystemClock.elapsedRealtime() - mMapShowStart;
            map.put("mapsdk_time_spend", duration);

            if (ctx != null) {
                map.put("page_message", ctx.toString());
            }

            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_j7cfqie2_mv", map);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports creation with the texture flag only; unlike mapShow and mapSDKKey it sends no
     * page_message.
     */
    public static void mapNew(Context ctx, boolean isTexture, int type, Platform platform) {
        try {
            Map<String, Object> map = createDefaultMap(type, platform);
            map.put("mapsdk_is_texture_map", isTexture);

            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_8v04y3iy_mv", map);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mapSDKKey(Context ctx, int type, Platform platform, String productKey, String appKey) {
        try {
            Map<String, Object> map = createDefaultMap(type, platform);
            map.put("mapsdk_product_key", productKey);
            map.put("mapsdk_app_key", appKey);
            if (ctx != null) {
                map.put("page_message", ctx.toString());
            }
            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_5uv4hroq_mv", map);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the load-success flag as mapsdk_is_suc, with no timing and no page message.
     */
    public static void mapRender(Context ctx, int type, Platform platform, boolean loadSuc) {
        try {
            Map<String, Object> map = createDefaultMap(type, platform);

            map.put("mapsdk_is_suc", loadSuc);
            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_u83whkdo_mv", map);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mapLayoutStart() {
        mMapLayoutStart = SystemClock.elapsedRealtime();
    }

    /**
     * Same pattern as mapShow, but it uses the layout stamp and flag and adds the texture flag.
     */
    public static void mapLayout(Context ctx, boolean isTexture, int type, Platform platform) {
        try {
            boolean first = mMapLayoutFirst;
            mMapLayoutFirst = false;
            if (mMapLayoutStart <= 0) {
                return;
            }
            Map<String, Object> map = createDefaultMap(type, platform);
            map.put("mapsdk_is_first", first);
            map.put("mapsdk_is_texture_map", isTexture);
            long duration = SystemClock.elapsedRealtime() - mMapLayoutStart;
            map.put("mapsdk_time_spend", duration);

            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_2jco159o_mv", map);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bitmapDescriptorCache(Context ctx, int type, Platform platform, @NonNull LruCache cache) {
        try {
            Map<String, Object> map = createDefaultMap(type, platform);
            // The LruCache counters are cumulative for that cache, and size is in whatever units
            // its sizeOf returns.
            map.put("mapsdk_bitmapDescriptorCache_hit", cache.hitCount());
            map.put("mapsdk_bitmapDescriptorCache_miss", cache.missCount());
            map.put("mapsdk_bitmapDescriptorCache_eviction", cache.evictionCount());
            map.put("mapsdk_bitmapDescriptorCache_size", cache.size());

            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_3jx2cbl0_mv", map);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mapException(Context ctx, boolean isTexture, int type, int exceptionType, Platform platform) {
        try {
            Map<String, Object> map = createDefaultMap(type, platform);
            // Reads the layout first-call flag without clearing it, so the value is true only if
            // no mapLayout call has happened yet.
            map.put("mapsdk_is_first", mMapLayoutFirst);
            map.put("mapsdk_is_texture_map", isTexture);
            map.put("mapsdk_exception_type", exceptionType);

            String message = "type: " + exceptionType;
            ReportBundle reportBundle = new ReportBundle();
            reportBundle.ocean = new OceanReport("ditu", "c_ditu_qxbuybhp", "b_ditu_9knyvdrw_mv", map);
            // Besides the analytics event, adds a log entry tagged mapShowException whose message
            // reads like "type: 3".
            reportBundle.logan = new LoganReport("mapShowException", message);
            ReportManager.getInstance().report(StatisticsUtils.generatePageInfoKey(ctx), reportBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, Object> createDefaultMap(int type, Platform platform) {
        Map<String, Object> map = new HashMap<>();

        String flatformV = parsePlatform(platform);
        map.put("mapsdk_platform", flatformV);
        map.put("mapsdk_provider", type);
        return map;
    }

    private static String parsePlatform(Platform platform) {
        // Switching on a null platform throws NullPointerException. The report methods catch and
        // print it, but mapCreate calls this without a try block.
        switch (platform) {
            case NATIVE:
                return "native";
            case MRN:
                return "mrn";
            case FLUTTER:
                return "flutter";
            case MMP:
                return "mmp";
            // Any Platform constant not listed above is reported as "native".
            default:
                return "native";
        }
    }


}
