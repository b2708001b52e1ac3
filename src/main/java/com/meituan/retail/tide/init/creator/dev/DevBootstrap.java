/*
 * Wires developer-only hooks into the application: two broadcast receivers that restart the app
 * when they fire, reflective start-up of an optional developer bridge class, and network
 * interceptors created by reflection. Each reflective lookup catches and logs its exceptions, so
 * the app keeps running when those developer classes are absent. Both receivers end in restartApp,
 * which logs the account out, waits one second, then kills the push service process and finally
 * its own process.
 */
package com.meituan.retail.tide.init.creator.dev;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.SystemClock;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;
import com.meituan.retail.elephant.initimpl.push.PushReceiverInitializer;

public final class DevBootstrap {

    /**
     * Each receiver is registered with a filter holding only its own ACTION, and a new receiver
     * instance is created on every call; the developer bridge is started after both registrations.
     */
    public static void registerReceivers(Application app) {
        IntentFilter envSwitchFilter = new IntentFilter(EnvSwitchReceiver.ACTION);
        PushReceiverInitializer.registerAppReceiver(app, new EnvSwitchReceiver(), envSwitchFilter);

        IntentFilter netErrFilter = new IntentFilter(NetErrDebugReceiver.ACTION);
        PushReceiverInitializer.registerAppReceiver(app, new NetErrDebugReceiver(), netErrFilter);

        initDevApplication(app);
    }

    /**
     * getIns is invoked with a null target, so it must be static; its result is then the receiver
     * of onCreate(Application). A missing class or method, or an exception thrown inside either
     * call (wrapped by invoke), lands in the catch and is only logged.
     */
    private static void initDevApplication(Application app) {
        try {
            Class<?> clazz = Class.forName("com.meituan.dev.bridge.DevApplication");
            Object ins = clazz.getDeclaredMethod("getIns")
                    .invoke(null);
            clazz.getDeclaredMethod("onCreate", Application.class)
                    .invoke(ins, app);
        } catch (Exception e) {
            LogUtils2.logError("throwable", "initDevApplication exception", e);
        }
    }

    /**
     * The result holds zero, one or two interceptors in a fixed order, DevEasyNetIntercept before
     * PortmMockInterceptor. A class that fails to load or instantiate is left out, so with neither
     * present the list is empty, not null.
     */
    public static List<Interceptor> getDevInterceptors() {
        List<Interceptor> list = new ArrayList<>();
        Interceptor devEasyIntercept = createInterceptor("com.meituan.dev.net.DevEasyNetIntercept");
        if (devEasyIntercept != null) {
            list.add(devEasyIntercept);
        }
        Interceptor mockIntercept = createInterceptor("com.meituan.dev.net.PortmMockInterceptor");
        if (mockIntercept != null) {
            list.add(mockIntercept);
        }
        return list;
    }

    private static Interceptor createInterceptor(String cls) {
        try {
            Class<?> devEasyInterceptorCls = Class.forName(cls);
            // newInstance needs an accessible no-argument constructor; a class that is not an
            // Interceptor fails the cast, which the catch also turns into a null result.
            return (Interceptor) devEasyInterceptorCls.newInstance();
        } catch (Exception e) {
            LogUtils2.logError("throwable", "getDevEasyInterceptor exception", e);
        }
        return null;
    }

    private static void restartApp(Context context) {
        // The logout runs before any process is killed, and the one-second sleep blocks the
        // calling thread.
        RetailAccountManager.getInstance().logout();
        SystemClock.sleep(1000);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
            // Matches every running process whose name contains the package name followed by
            // ":dppushservice", the push service's separate process.
            if (processInfo.processName.contains(context.getPackageName() + ":dppushservice")) {
                Process.killProcess(processInfo.pid);
            }
        }
        // The own process is killed last, since nothing after this call runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * The intent's contents are ignored; any broadcast with this action restarts the app.
     */
    static class EnvSwitchReceiver extends BroadcastReceiver {
        static final String ACTION = "com.meituan.retail.env.switch";

        @Override
        public void onReceive(Context context, Intent intent) {
            restartApp(context);
        }
    }

    static class NetErrDebugReceiver extends BroadcastReceiver {
        static final String ACTION = "com.meituan.retail.net.err.debug";
        static final String KEY_EXTRA_NET_ERR_DEBUG = "extra_net_err_debug";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false and so turns the flag off; the flag is
            // written before the restart so the new process can read it.
            boolean isOn = intent.getBooleanExtra(KEY_EXTRA_NET_ERR_DEBUG, false);
            RetailPreferences.getDefault().putBooleanLegacy("net_err_debug", isOn);
            restartApp(context);
        }
    }
}
