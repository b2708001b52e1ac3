/*
 * Shows a place on a map page. The latitude, longitude, name, scale (narrowed to float) and
 * address from the params are packed into a JSON string and passed as the "poi" extra of an intent
 * for a fixed map URI. The intent is started through the base module, and the call is then
 * reported as succeeded with an empty object.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.content.Intent;
import android.net.Uri;

import com.meituan.mmp.lib.api.location.AbsMapLocationModule;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在地图页展示位置
 */
public class OpenLocationModule extends AbsMapLocationModule.OpenLocation {

    @Override
    protected void handle(String key, AbsMapLocationModule.OpenLocationParams param, IApiCallback callback) {
        JSONObject poi = new JSONObject();
        try {
            poi.put("lat", param.latitude);
            poi.put("lng", param.longitude);
            poi.put("name", param.name);
            poi.put("scale", (float) param.scale);
            poi.put("addr", param.address);
        } catch (JSONException e) {

        }

        Intent intent = new Intent();
        intent.setData(Uri.parse("exampleapp://www.app.example/map/poi"));
        intent.putExtra("poi", poi.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, callback);

        callback.onSuccess(new JSONObject());
    }
}
