/*
 * Keeps one launch timer per Context and reports a launch-timeout event through the sniffer if the
 * timer is not stopped or cancelled within TIMEOUT milliseconds. startTimeout replaces and disarms
 * any timer already held for that context, while stopTimeout and cancelTimeout remove and disarm
 * it. The map is concurrent, but each LaunchTimer posts to the Handler of the thread that created
 * it, so the report runs on that thread.
 */
package com.meituan.mmp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.mmp.main.MMPEnvHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchTimeoutManager {

    /**
     * 启动应用大于20s，启动超时
     */
    public static final long TIMEOUT = 20 * 1000;

    private static LaunchTimeoutManager instance;

    /**
     * Keyed by Context, not appId: stop and cancel only check that appId is non-empty, so a call
     * with any appId clears that context's timer.
     */
    private Map<Context, LaunchTimer> timers;

    public LaunchTimeoutManager(){
        timers = new ConcurrentHashMap<>();
    }

    public static synchronized LaunchTimeoutManager getInstance(){
        if(instance == null){
            instance = new LaunchTimeoutManager();
        }
        return instance;
    }

    public void startTimeout(Context context, String appId){
        if(context == null || TextUtils.isEmpty(appId)){
            return;
        }

        LaunchTimer startTimer = new LaunchTimer(appId);
        // A second start for the same context replaces and disarms the first, so only the latest
        // launch is timed.
        LaunchTimer previous = timers.put(context, startTimer);
        if(previous != null) {
            previous.cancel();
        }
        startTimer.start();

    }

    public void stopTimeout(Context context, String appId){
        if(context == null || TextUtils.isEmpty(appId)){
            return;
        }
        LaunchTimer t = timers.remove(context);
        if(t != null) {
            t.stop();
        }
    }

    public void cancelTimeout(Context context, String appId){
        if(context == null || TextUtils.isEmpty(appId)){
            return;
        }
        LaunchTimer t = timers.remove(context);
        if(t != null) {
            t.cancel();
        }
    }

    /**
     * Wraps one delayed Runnable on a Handler plus a cancelled flag that onTimeout checks before
     * reporting.
     */
    public static class LaunchTimer{

        Handler handler;
        Runnable timeoutTask;
        String appId;
        /**
         * Lets onTimeout skip the report for a disarmed timer, even if the task still runs after
         * removal.
         */
        boolean cancelled;

        public LaunchTimer(String appId){
            // new Handler() binds to the current thread's Looper, so startTimeout must be called
            // on a thread that has one, such as the main thread.
            handler = new Handler();
            this.appId = appId;
            cancelled = false;
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
        }

        void start(){
            // Re-arms the flag so a timer that was cancelled can report again after a new start.
            cancelled = false;
            handler.postDelayed(timeoutTask, TIMEOUT);
        }

        void cancel(){
            cancelled = true;
            handler.removeCallbacks(timeoutTask);
        }

        /**
         * Same steps as cancel: the pending task is removed and the timer is marked cancelled.
         */
        void stop(){
            cancelled = true;
            handler.removeCallbacks(timeoutTask);
        }

        void onTimeout(){
            if(cancelled){
                return;
            }
            try {
                // Reports under the "MMPLaunchTimeout" key with the appId, so each timeout is
                // attributed to its app.
                MMPEnvHelper.getSniffer().report("MMPLaunchTimeout", appId, "default", "mmp launch timeout : " + appId, "");
            }catch (Error e){
                //防止上报sniffer抛出异常
            }
        }

    }

}
