// Stand-in for the Titans bridge models: the answer of getCity (chosen and located city).
package com.dianping.titansmodel;

import com.dianping.titans.js.JsResult;

import org.json.JSONException;
import org.json.JSONObject;

public class c extends JsResult {
    public String a;
    public String b;
    public String c;
    public String d;

    @Override
    protected void fields(JSONObject json) throws JSONException {
        json.put("cityName", a).put("cityId", b).put("locCityName", c).put("locCityId", d);
    }
}
