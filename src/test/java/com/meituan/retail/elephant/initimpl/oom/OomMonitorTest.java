package com.meituan.retail.elephant.initimpl.oom;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OomMonitorTest {

    @Test
    public void eachSwitchChecksTheHeapAtOnceAndTellsTheListener() throws Exception {
        BlockingQueue<Float> usages = new LinkedBlockingQueue<>();
        OomMonitor.initialize(usages::add);

        OomMonitor.onAppSwitch(true);
        Float first = usages.poll(5, TimeUnit.SECONDS);
        assertTrue(first != null && first > 0f && first <= 1f);

        OomMonitor.onAppSwitch(false);
        assertTrue(usages.poll(5, TimeUnit.SECONDS) != null);
    }
}
