// Stand-in for the Titans bridge models: the user (id, uuid, token, name) as getUserInfo and login answer it.
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class h extends f {
    public String a;
    public String b;
    public String d;
    public String n;

    @Override
    protected void fields(JSONObject json) throws JSONException {
        json.put("userId", a).put("uuid", b).put("token", d).put("userName", n);
    }
}
