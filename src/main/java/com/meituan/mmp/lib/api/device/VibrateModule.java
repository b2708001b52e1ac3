/*
 * Vibrates the device for the two vibrate APIs, reporting success or failure through the callback.
 */
package com.meituan.mmp.lib.api.device;

import android.app.Service;
import android.os.Vibrator;

import com.meituan.mmp.lib.api.ApiModule;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

public class VibrateModule extends ApiModule {
    @Override
    public String[] getApiNames() {
        return new String[]{"vibrateLong", "vibrateShort"};
    }

    @Override
    public void invoke(String apiName, JSONObject data, IApiCallback callback) {
        final Vibrator vib = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);

        // A missing service or a device without a vibrator fails instead.
        if (vib != null && vib.hasVibrator()) {
            // "vibrateShort" lasts 15 ms; "vibrateLong", or any other name, lasts 400 ms.
            vib.vibrate("vibrateShort".equals(apiName) ? 15L : 400L);
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }
}
