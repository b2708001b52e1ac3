package com.meituan.android.paycommon.lib.webview.specialcontainer.maillogin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the mail provider's login page (a VIEW of its URL, told which URL means signed in) for
 * result {@link MailLoginJsHandler#REQUEST_CODE}; the page answers with the URL it reached and its
 * cookie.
 */
public final class MailLoginManager implements MailLoginJsHandler {
    public static final String EXTRA_MONITOR_URL = "monitor_url";
    public static final String RESULT_URL = "url";
    public static final String RESULT_COOKIE = "cookie";
    private static final MailLoginManager INSTANCE = new MailLoginManager();

    private MailLoginManager() {
    }

    public static MailLoginJsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void openMonitorPage(JsHost host, JsBean bean) {
        Activity activity = host.getActivity();
        String url = bean.d.optString("url");
        if (activity == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .putExtra(EXTRA_MONITOR_URL, bean.d.optString("monitorUrl"));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            AnalyseUtils.logTechEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "MailLoginManager_openMonitorPage").add("message", e.getMessage()).build());
        }
    }

    @Override
    public JSONObject buildResult(Intent data) {
        JSONObject result = new JSONObject();
        try {
            result.put(RESULT_URL, data.getStringExtra(RESULT_URL));
            result.put(RESULT_COOKIE, data.getStringExtra(RESULT_COOKIE));
        } catch (JSONException ignored) {
        }
        return result;
    }
}
