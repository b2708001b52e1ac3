// Stand-in for the Titans JS bridge SDK: a bridge answer, h/j being the code and message of a failed call.
package com.dianping.titans.js;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResult {
    public int h;
    public String j;
    private final JSONObject data = new JSONObject();

    public JsResult put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    /** The answer's fields as the page receives them; models add theirs through {@link #fields}. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                json.put(key, data.get(key));
            }
            fields(json);
        } catch (JSONException ignored) {
        }
        return json;
    }

    protected void fields(JSONObject json) throws JSONException {
    }
}
