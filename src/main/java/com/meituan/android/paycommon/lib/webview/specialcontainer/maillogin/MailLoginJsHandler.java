package com.meituan.android.paycommon.lib.webview.specialcontainer.maillogin;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONObject;

/**
 * Signs the user in to their mail box on the mail provider's page, watched by a container page.
 */
public interface MailLoginJsHandler {
    int REQUEST_CODE = 402;

    /** Opens the container page for the bridge call's "url", watching for its "monitorUrl". */
    void openMonitorPage(JsHost host, JsBean bean);

    /** The page's answer for the bridge: the URL it reached and the session it got. */
    JSONObject buildResult(Intent data);
}
