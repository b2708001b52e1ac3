package com.meituan.retail.tide.mmp.apimodule;

import com.meituan.android.common.statistics.StatisticsCore;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;

import org.json.JSONException;
import org.json.JSONObject;

import static com.meituan.mmp.lib.api.report.ReportModule.toMap;

/**
 * The mini-program's statistics APIs on the app's "group" channel: reportAnalytics writes a click
 * event with the event name as its bid, setLxTag stores the data under the event name as a tag,
 * getLxEnvironment answers the common info that events carry, with the tags.
 */
public class ReportModule extends CustomBaseModule.ReportBaseModule {

    private static final String CHANNEL = "group";

    @Override
    protected void handle(String apiName, CustomBaseModule.ReportParams param, IApiCallback callback) {
        Channel channel = StatisticsManager.getChannel(CHANNEL);
        if ("reportAnalytics".equals(apiName)) {
            channel.writeModelClick(null, param.eventName, toMap(param.data), null);
            callback.onSuccess(null);
        } else if ("setLxTag".equals(apiName)) {
            channel.updateTag(param.eventName, toMap(param.data));
            callback.onSuccess(null);
        } else if ("getLxEnvironment".equals(apiName)) {
            try {
                JSONObject result = new JSONObject(StatisticsCore.getInstance().getCommonInfo());
                callback.onSuccess(result.put("tags", channel.getTags()));
            } catch (JSONException e) {
                callback.onFail(codeJson(-1, e.getMessage()));
            }
        } else {
            callback.onFail(null);
        }
    }
}
