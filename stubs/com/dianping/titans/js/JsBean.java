// Stand-in for the Titans JS bridge SDK: one bridge call from a page (method name, JSON arguments, callback id).
package com.dianping.titans.js;

import org.json.JSONObject;

public class JsBean {
    public final String method;
    /** The call's arguments; never null. */
    public final JSONObject d;
    public final String callbackId;

    public JsBean(String method, JSONObject args, String callbackId) {
        this.method = method;
        this.d = args != null ? args : new JSONObject();
        this.callbackId = callbackId;
    }
}
