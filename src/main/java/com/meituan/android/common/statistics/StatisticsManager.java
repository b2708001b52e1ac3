package com.meituan.android.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.pageinfo.PageHistory;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.quickreport.QuickReportLoader;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics SDK's entry: init, channels by name, and what the app says about its pages (params, cid, the
 * category their events go to, which automatic page events to leave out). Register {@link d} to have page views,
 * page disappearances and gestures written for each activity.
 */
public final class StatisticsManager {
    private static volatile boolean initialized;
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final Map<String, String> categories = new ConcurrentHashMap<>();
    private static final Set<String> noAutoPageView = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> noAutoPageDisappear = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> noPageIdentify = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static volatile String refPageName;

    private StatisticsManager() {
    }

    /**
     * Also brings the quick-report config up to date when it is stale.
     */
    public static void init(Context context, StatisticsEnvironment environment) {
        StatisticsCore.getInstance().init(context, environment);
        initialized = true;
        QuickReportLoader.getInstance().tryReport(context.getApplicationContext(), environment);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDefaultChannelName(String name) {
        StatisticsCore.getInstance().setDefaultChannel(name);
    }

    public static Channel getChannel() {
        return getChannel(StatisticsCore.getInstance().getDefaultChannel());
    }

    public static Channel getChannel(String name) {
        if (name == null) {
            name = "";
        }
        if (!channels.containsKey(name)) {
            channels.putIfAbsent(name, new Channel(name));
        }
        return channels.get(name);
    }

    /**
     * The automatic events of the page go to this category's channel.
     */
    public static void registerCategory(String pageInfoKey, String category) {
        if (!TextUtils.isEmpty(pageInfoKey) && !TextUtils.isEmpty(category)) {
            categories.put(pageInfoKey, category);
        }
    }

    static Channel getPageChannel(String pageInfoKey) {
        String category = categories.get(pageInfoKey);
        return category != null ? getChannel(category) : getChannel();
    }

    public static void setUUID(String uuid) {
        StatisticsCore.getInstance().setUUID(uuid);
    }

    /**
     * The id this install keeps for the device.
     */
    public static String getDeviceId() {
        Context context = StatisticsCore.getInstance().getContext();
        return context == null ? null : AppUtil.getLocalId(context);
    }

    public static void addPageInfo(String pageInfoKey, Map<String, Object> params) {
        PageHistory.getInstance().addParams(pageInfoKey, params);
    }

    public static void setPageValue(String pageInfoKey, String cid) {
        PageHistory.getInstance().setPageValue(pageInfoKey, cid);
    }

    public static void disableAutoPV(String pageInfoKey) {
        noAutoPageView.add(pageInfoKey);
    }

    public static void disableAutoPD(String pageInfoKey) {
        noAutoPageDisappear.add(pageInfoKey);
    }

    public static void disableAutoPVPD(String pageInfoKey) {
        disableAutoPV(pageInfoKey);
        disableAutoPD(pageInfoKey);
    }

    /**
     * The page is not entered into the page history by the SDK: its own code reports it.
     */
    public static void disablePageIdentify(String pageInfoKey) {
        noPageIdentify.add(pageInfoKey);
    }

    static boolean isAutoPVEnabled(String pageInfoKey) {
        return !noAutoPageView.contains(pageInfoKey);
    }

    static boolean isAutoPDEnabled(String pageInfoKey) {
        return !noAutoPageDisappear.contains(pageInfoKey);
    }

    static boolean isPageIdentifyEnabled(String pageInfoKey) {
        return !noPageIdentify.contains(pageInfoKey);
    }

    static void forgetPage(String pageInfoKey) {
        categories.remove(pageInfoKey);
        noAutoPageView.remove(pageInfoKey);
        noAutoPageDisappear.remove(pageInfoKey);
        noPageIdentify.remove(pageInfoKey);
    }

    /**
     * The cid of the page in front, from the page history.
     */
    public static String getPageName() {
        PageInfo page = PageHistory.getInstance().getCurrentPage();
        return page == null ? null : page.getValue();
    }

    /**
     * The name set with setRefPageName, else the cid of the page the current one was entered from.
     */
    public static String getRefPageName() {
        if (refPageName != null) {
            return refPageName;
        }
        PageInfo page = PageHistory.getInstance().getCurrentPage();
        return page == null ? null : page.getRefValue();
    }

    public static void setRefPageName(String name) {
        refPageName = name;
    }

    public static void clearRefPageName() {
        refPageName = null;
    }
}
