package com.meituan.retail.android.monitor;

import static org.junit.Assert.assertTrue;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;
import com.meituan.retail.elephant.initimpl.others.BusinessMonitorInitializer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    static boolean logged(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void commandsReportOnStopOrTimeoutAndErrorEventsUpload() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("getMallUrl", "https://mall.example/");
        values.put("isDebug", false);
        values.put("getCatAppId", 42);
        AppDelegate.init(RuntimeEnvironment.getApplication(), AppDelegateTest.environment(values), null);
        new BusinessMonitorInitializer().init(RuntimeEnvironment.getApplication());

        CommandMonitor.start("locate", 5000);
        CommandMonitor.stop("locate", 200, "ok");
        assertTrue(logged("command=https://mall.example/command/locate code=10200"));

        CommandMonitor.start("slow", 50);
        assertTrue(logged("command=https://mall.example/command/slow code=-10001"));

        CommandMonitor.start("dropped", 50);
        CommandMonitor.cancel("dropped");
        EventMonitor.log("geo", "network", "timeout");
        assertTrue(logged("code=geo#network"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("command/dropped")));
    }
}
