package com.meituan.retail.c.android.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.client.android.AppDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUtils2Test {

    private final List<String> lines = new ArrayList<>();

    @Before
    public void defaults() throws Exception {
        Field logger = LogUtils2.class.getDeclaredField("logger");
        logger.setAccessible(true);
        logger.set(null, Logger2.LoggerFactory.getLogger(LogUtils2.class));
        LogUtils2.setLogLevel(Log.VERBOSE);
    }

    @After
    public void restore() {
        Logger2.setDelegate(null);
        LogUtils2.setLogLevel(Log.VERBOSE);
    }

    @Test
    public void linesGoThroughTheDefaultThenTheAppLoggerAboveTheLevel() {
        Logger2.setDelegate(new Logger2.LogDelegate() {
            @Override
            public void print(String tag, String msg) {
                lines.add(tag + " " + msg);
            }

            @Override
            public void printError(String tag, String msg, Throwable throwable) {
                lines.add(tag + " " + msg + " " + throwable.getMessage());
            }

            @Override
            public int getLevel() {
                return Log.DEBUG;
            }
        });

        LogUtils2.info("update", "version %d", 3);
        LogUtils2.error("download", "failed", new IllegalStateException("disk full"));
        LogUtils2.setLogger(AppDelegate.getLogger());
        LogUtils2.log("poi", "100% cached");
        LogUtils2.setLogLevel(Log.INFO);
        LogUtils2.debug("poi", "dropped");

        assertEquals("[retail] [LogUtils2] [update] version 3", lines.get(0));
        assertEquals("[retail] [LogUtils2] [download] failed disk full", lines.get(1));
        assertEquals("[base] [AppDelegate] [poi] 100% cached", lines.get(2));
        assertEquals(3, lines.size());
    }
}
