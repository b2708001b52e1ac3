package com.meituan.android.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.dispatcher.DispatchManager;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.network.NetworkClient;
import com.meituan.android.common.statistics.pageinfo.PageHistory;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageParams;
import com.meituan.android.common.statistics.quickreport.QuickReportConfig;
import com.meituan.android.common.statistics.quickreport.QuickReportController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds each written event on the SDK's thread: links it to its page in the history (that page's id, the page
 * it came from, its params), hands it to the listeners and queues it for the statistics server, which gets a
 * batch when it is full, when an event is one to report quickly, or on flush.
 */
public class StatisticsCore {
    /** Where event batches are POSTed. */
    public static final String REPORT_URL = "https://report.example/statistics/events";
    private static final StatisticsCore INSTANCE = new StatisticsCore();

    private volatile Context context;
    private volatile StatisticsEnvironment environment;
    private volatile String defaultChannel;
    private volatile String uuid;
    private JSONArray pending = new JSONArray();

    public static StatisticsCore getInstance() {
        return INSTANCE;
    }

    void init(Context context, StatisticsEnvironment environment) {
        this.environment = environment;
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public StatisticsEnvironment getEnvironment() {
        return environment;
    }

    void setDefaultChannel(String name) {
        defaultChannel = name;
    }

    /**
     * The channel set by the app, else the app's name.
     */
    public String getDefaultChannel() {
        if (!TextUtils.isEmpty(defaultChannel) || environment == null) {
            return defaultChannel;
        }
        return environment.getAppName();
    }

    void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The environment's values as event fields; empty before init.
     */
    public Map<String, String> getCommonInfo() {
        Map<String, String> info = new HashMap<>();
        StatisticsEnvironment env = environment;
        if (env != null) {
            info.put("app", env.getAppName());
            info.put("sc", env.getScreenResolution());
            info.put("lat", env.getLatitude());
            info.put("lng", env.getLongitude());
            info.put("ch", env.getChannel());
            info.put("dvid", env.getDeviceId());
            info.put("uid", env.getUserId());
            info.put("login_type", env.getLoginType());
            info.put("ct", env.getCityId());
            info.put("lct", env.getLocateCityId());
            info.put("uuid", uuid);
        }
        info.values().removeAll(Collections.singleton((String) null));
        return info;
    }

    /**
     * Events written before init are dropped.
     */
    public void write(final String category, final JSONObject evs) {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        StatisticsExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    linkPage(ctx, evs);
                    Map<String, String> common = getCommonInfo();
                    QuickReportConfig quick = QuickReportController.getInstance().getConfig();
                    EventLevel level = QuickReportController.enabled && quick != null
                            && quick.matches(evs.optString("val_cid"), evs.optString("val_bid"))
                            ? EventLevel.IMMEDIATE : EventLevel.NORMAL;
                    DispatchManager.getInstance().dispatch(category, level, common, evs);
                    JSONObject record = new JSONObject(common);
                    record.put("category", category);
                    record.put("evs", evs);
                    pending.put(record);
                    if (level == EventLevel.IMMEDIATE
                            || pending.length() >= StatisticsConfig.getInstance(ctx).getBatchSize()) {
                        upload();
                    }
                } catch (JSONException ignored) {
                }
            }
        });
    }

    private static void linkPage(Context ctx, JSONObject evs) throws JSONException {
        PageInfo page = PageHistory.getInstance().findPage(ctx, new PageParams(evs));
        if (page == null) {
            return;
        }
        evs.put("req_id", page.getId());
        evs.put("refer_cid", page.getRefValue());
        evs.put("refer_req_id", page.getRefId());
        JSONObject lab = evs.optJSONObject("val_lab");
        if (lab == null) {
            lab = new JSONObject();
            evs.put("val_lab", lab);
        }
        for (Map.Entry<String, Object> param : page.getParams().entrySet()) {
            if (!lab.has(param.getKey())) {
                lab.put(param.getKey(), JSONObject.wrap(param.getValue()));
            }
        }
    }

    /**
     * Sends what is queued; kept for the next try when the server can't be reached.
     */
    public void flush() {
        StatisticsExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private void upload() {
        if (pending.length() > 0 && NetworkClient.postJson(REPORT_URL, pending.toString())) {
            pending = new JSONArray();
        }
    }
}
