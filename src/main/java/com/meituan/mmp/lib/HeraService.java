/*
 * Service whose start intent sets the process-wide HeraConfig from its "debug" extra; it is not
 * sticky and refuses binding.
 */
package com.meituan.mmp.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.meituan.mmp.lib.config.HeraConfig;
import com.meituan.mmp.lib.trace.TraceLog;

public class HeraService extends Service {
    private static HeraConfig sConfig;

    /**
     * Until a start has set sConfig, each call builds and returns a new default config without
     * storing it.
     */
    public static HeraConfig getConfig() {
        return sConfig == null ?
                new HeraConfig.HeraConfigBuilder().build() : sConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TraceLog.i("HeraProcessService", "HeraProcessService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start with a non-null intent sets the config; later starts keep it
        // whatever their debug extra says.
        if (sConfig == null) {
            if (intent != null) {
                boolean isDebug = intent.getBooleanExtra("debug", false);
                sConfig = new HeraConfig.HeraConfigBuilder()
                        .setDebug(isDebug)
                        .build();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
