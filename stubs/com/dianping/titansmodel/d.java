// Stand-in for the Titans bridge models: the answer of getFingerprint.
package com.dianping.titansmodel;

import com.dianping.titans.js.JsResult;

import org.json.JSONException;
import org.json.JSONObject;

public class d extends JsResult {
    public String a;

    @Override
    protected void fields(JSONObject json) throws JSONException {
        json.put("fingerprint", a);
    }
}
