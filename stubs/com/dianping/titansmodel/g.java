// Stand-in for the Titans bridge models: the answer of share and shareImage (the channel shared to).
package com.dianping.titansmodel;

import com.dianping.titans.js.JsResult;

import org.json.JSONException;
import org.json.JSONObject;

public class g extends JsResult {
    public int a;

    @Override
    protected void fields(JSONObject json) throws JSONException {
        json.put("channel", a);
    }
}
