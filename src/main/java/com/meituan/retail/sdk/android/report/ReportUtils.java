/*
 * Sends analytics events through TraceReporter after adding shared fields. The Params variants put
 * poi_id, stockPoiIds and an environment flag into the caller's map, creating a new map when given
 * null. reportWithParams then sends a view event with a repeat check. reportWithCommonParams also
 * mirrors certain bids to a separate tag through reportChaoshi, then sends a click event with no
 * repeat check. The context variants take cid and bid from ReportContext.
 */
package com.meituan.retail.sdk.android.report;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 上报工具类
 */
public final class ReportUtils {


    /**
     * Bids listed here are also copied to the separate tag channel by reportChaoshi; matching is
     * exact string equality.
     */
    private static final String[] chaoshiBids = {"c_z8yn8yqf","c_chaoshi_k8snk9b0","c_gsozk9p","c_ey7o4dd"};

    /**
     * 打点数据
     * 使用ReportContext中的CID BID打点
     *
     * @param val_lab 打点数据
     */
    public static void reportWithContext(@NonNull Map<String, Object> val_lab) {
        TraceReporter reporter = TraceReporter.getInstance();
        ReportContext context = ReportContext.getInstance();
        String cid = context.getCid();
        String bid = context.getBid();
        // Passes the context values straight through as a page view; no POI fields are added here.
        reporter.report(cid, bid, val_lab);
    }

    /**
     * @param bid  业务id
     * @param eid  事件id
     *             无参数传递的上报,统一处理
     */
    public static void report(@NonNull String cid, @NonNull String bid, @NonNull String eid) {
        ReportUtils.reportWithParams(cid, bid, eid, null);
    }

    /**
     * @param bid  业务id
     * @param eid  事件id
     * @param val_lab 参数
     * @description: 有参数传递的上报,统一处理
     */
    public static void reportWithParams(@NonNull String cid, @NonNull String bid,
                                        @NonNull String eid, @Nullable Map<String, Object> val_lab) {
        if (val_lab == null) {
            val_lab = new HashMap<>();
        }
        // These puts land in the caller's map when one is given, so the caller sees the added
        // fields afterwards.
        val_lab.put("poi_id", PoiManager.getInstance().getPoiId());
        val_lab.put("stockPoiIds", PoiManager.getInstance().getStockPois());
        val_lab.put("environment", AppDelegate.isOneKeyEnabled() ? "test" : "market");
        // The repeat check runs on this filled map, so the same event with another poi_id counts
        // as new.
        TraceReporter.getInstance().reportIfNew(cid, eid, val_lab, bid);
    }

    /**
     * @param bid  业务id
     * @param eid  事件id
     *             无参数传递的上报,统一处理
     */
    public static void reportWithCommon(@NonNull String cid, @NonNull String bid, @NonNull String eid) {
        ReportUtils.reportWithCommonParams(cid, bid, eid, null);
    }

    /**
     * @param bid  业务id
     * @param eid  事件id
     * @param val_lab 参数
     * @description: 有参数传递的上报,统一处理
     */
    public static void reportWithCommonParams(@NonNull String cid, @NonNull String bid,
                                              @NonNull String eid, @Nullable Map<String, Object> val_lab) {
        if (val_lab == null) {
            val_lab = new HashMap<>();
        }
        val_lab.put("poi_id", PoiManager.getInstance().getPoiId());
        val_lab.put("stockPoiIds", PoiManager.getInstance().getStockPois());
        val_lab.put("environment", AppDelegate.isOneKeyEnabled() ? "test" : "market");
        // Runs before reportDirect and writes val_bid into the shared map, so for listed bids the
        // click event carries val_bid too.
        ReportUtils.reportChaoshi(bid,eid,val_lab);//特殊bid单独上报到chaoshi通道
        TraceReporter.getInstance().reportDirect(cid, eid, val_lab, bid);
    }

    public static void reportChaoshi(String bid,String eid,Map<String, Object> val_lab){
        boolean need = false;
        for(int i = 0; i < chaoshiBids.length; i++){
            if(TextUtils.equals(chaoshiBids[i], bid)){
                need = true;
                break;
            }
        }
        if(val_lab == null || !need){
            return;
        }

        // For a listed bid, the event id is stored under val_bid and the whole map is nested under
        // the bid, giving {bid: {..., val_bid: eid}}.
        val_lab.put("val_bid", eid);

        Map<String, Object> data = new HashMap<>();
        data.put(bid, val_lab);
        com.meituan.android.common.statistics.StatisticsManager.getChannel().updateTag("chaoshi", data); //特殊业务单独上报
    }

    public static void reportWithContextParams(@NonNull String bid, @Nullable Map<String, Object> val_lab) {
        ReportContext context = ReportContext.getInstance();
        // The argument goes into the event-id position, with cid and bid taken from ReportContext.
        reportWithCommonParams(context.getCid(), context.getBid(), bid, val_lab);
    }
}
