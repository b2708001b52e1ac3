package com.meituan.android.common.dfingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.mtguard.MTGuard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintIdTest {

    /** The app's provider as MtGuardCreator hands it over. */
    private static final DFPInfoProvider PROVIDER = new DFPInfoProvider() {
        public String getPushToken() { return "push-1"; }
        public String getChannel() { return "market"; }
        public String getUUID() { return "uuid-1"; }
        public String business() { return "DP"; }
        public String dpid() { return "DP"; }
        public String getMagicNumber() { return "magic"; }
        public String optional() { return null; }
        public String source() { return "DP"; }
    };

    private static String fetch() throws InterruptedException {
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        MTGuard.deviceFingerprintID(PROVIDER, new DFPIdCallBack() {
            @Override
            public void onSuccess(String dfp, long expireTime, String msg) {
                answers.add(msg + " " + dfp);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                answers.add("failed " + errorCode);
            }
        });
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void theIdComesFromTheServerOnceAndGoesIntoTheFingerprintData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        Backend.point(app, "http://127.0.0.1:1/");
        assertEquals("failed -1", fetch());
        server.point(app);
        try {
            String first = fetch();
            assertTrue(first, first.startsWith("ok dfp-"));
            assertEquals("cached" + first.substring(2), fetch());
            assertEquals(1, server.received().stream().filter(r -> r.path().equals("/v3/sign")).count());

            JSONObject data = new JSONObject(MTGuard.deviceFingerprintData(PROVIDER));
            assertEquals(first.substring(3), data.getString("dfpId"));
            assertEquals("uuid-1", data.getString("uuid"));
        } finally {
            server.stop();
        }
    }
}
