package com.meituan.retail.c.android.base.log;

import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@LogComponent(module = "test", clazz = "LogInitializerTest")
public class LogInitializerTest {

    @After
    public void restore() {
        Logger2.setDelegate(null);
        Logger2.setFlusher(null);
    }

    @Test
    public void loggedLinesAreWrittenAndHandedToTheUploaderOnFlush() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("isDebug", false);
        AppDelegate.init(RuntimeEnvironment.getApplication(), AppDelegateTest.environment(values), null);
        LogInitializer.init(1);

        Logger2 logger = Logger2.LoggerFactory.getLogger(LogInitializerTest.class);
        logger.info("cart synced: %d items", 3);
        logger.debug("below the level");
        Logger2.flush();

        String day = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        File[] ids = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logan/upload").listFiles();
        File uploaded = new File(ids[0], day + ".log");
        String log = new String(Files.readAllBytes(uploaded.toPath()), "UTF-8");
        assertTrue(log.contains("[test] [LogInitializerTest]") && log.contains("cart synced: 3 items"));
        assertTrue(!log.contains("below the level"));
    }
}
