/*
 * Polls a server for an app update: start schedules one check a second later on a named Timer, and
 * each check POSTs the given MMPAppProp as JSON. Unless the reply marks it updated, the check
 * schedules the next one, so checks chain one after another rather than repeating on a fixed
 * period. Polling ends when a reply has updated set, when a reply has no body, or when stop
 * cancels the timer. scheduleCheck and stop share the timer under the object's lock.
 */
package com.meituan.mmp.lib.debug;

import android.util.Log;

import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.UpdateManager;
import com.meituan.mmp.lib.utils.HttpClientProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LiveLoader {

    private Timer timer;
    MediaType jsonMediaType = MediaType.parse("application/json");

    /**
     * An existing timer is reused, so calling start again adds a second, independent chain of
     * checks rather than replacing the first.
     */
    public void start(final String url, final MMPAppProp prop) {
        if (timer == null) {
            timer = new Timer("LiveLoader");
        }
        scheduleCheck(url, prop);
    }

    /**
     * Does nothing once stop has nulled the timer, which is how callbacks that arrive late end the
     * chain.
     */
    private synchronized void scheduleCheck(final String url, final MMPAppProp prop) {
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i("LiveLoader", "LiveLoader checkUpdate" + System.currentTimeMillis());
                    checkUpdate(url, prop);
                }
            }, 1000);
        }
    }

    private void checkUpdate(final String url, final MMPAppProp prop) {
        final Call call = HttpClientProvider.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonMediaType, UpdateManager.getInstance().getGson().toJson(prop)))
                .build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                scheduleCheck(url, prop);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MMPAppProp newProp = null;
                try {
                    // A null response or body returns without rescheduling, which ends polling;
                    // the finally block still closes the response.
                    if (response != null && response.body() != null) {
                        newProp = UpdateManager.getInstance().getGson().fromJson(new InputStreamReader(response.body().byteStream()), MMPAppProp.class);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
                if (newProp != null && newProp.updated) {
                    onUpdateAvailable();
                } else {
                    // the next check posts the state the server returned, or the previous one if none was read
                    scheduleCheck(url, newProp != null ? newProp : prop);
                }
            }
        });
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Empty hook reached when the server reports updated; no further check is scheduled after it.
     */
    public void onUpdateAvailable() {
    }
}
