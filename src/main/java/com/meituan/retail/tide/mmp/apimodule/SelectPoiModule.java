/*
 * Opens SelectPoiActivity for a result and returns the picked point. On RESULT_OK the "lat" and
 * "lng" double extras become "latitude" and "longitude" in the success JSON; any other result
 * fails with no payload.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.app.Activity;
import android.content.Intent;

import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.lib.api.location.AbsMapLocationModule;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.retail.tide.SelectPoiActivity;
import com.meituan.retail.tide.TideApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选点接口实现
 */
public class SelectPoiModule extends AbsMapLocationModule.ChooseLocation {

    @Override
    protected void handle(String key, Empty params, IApiCallback callback) {
        Intent i = new Intent(TideApplication.getApplication(), SelectPoiActivity.class);
        startActivityForResult(i, callback);
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, IApiCallback callback) {
        super.onActivityResult(resultCode, data, callback);
        if (resultCode == Activity.RESULT_OK) {
            JSONObject resultJson = new JSONObject();
            try {
                // Missing extras default to 0, so a result without coordinates reports 0, 0
                // instead of failing; data must be non-null when the result is OK.
                resultJson.put("latitude", data.getDoubleExtra("lat", 0));
                resultJson.put("longitude", data.getDoubleExtra("lng", 0));
            } catch (JSONException exception) {
                // JSONObject.put throws for a NaN or infinite double, and that case fails the call
                // with no payload.
                callback.onFail(null);
                return;
            }
            callback.onSuccess(resultJson);
        } else {
            callback.onFail(null);
        }
    }
}
