package com.meituan.android.common.unionid.oneid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.meituan.android.common.unionid.UnionIdHelper;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OneIdHandlerTest {

    private static long requests(StubServer server, String method) {
        return server.received().stream().filter(r -> r.method().equals(method) && r.path().startsWith("/unionid/oneid")).count();
    }

    @Test
    public void theIdsAreAskedForOnceKeptAndRefreshedWhenOverdue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            server.point(app);
            final BlockingQueue<String> ids = new ArrayBlockingQueue<>(2);
            IOneIdCallback callback = new IOneIdCallback() {
                @Override
                public void call(String oneId) {
                    ids.add(String.valueOf(oneId));
                }
            };
            OneIdHandler handler = OneIdHandler.getInstance(app);

            handler.getOneId(callback);
            String oneId = ids.poll(5, TimeUnit.SECONDS);
            assertNotNull(UnionIdHelper.getUnionIdFromLocal(app));
            handler.init();
            handler.getOneId(callback);
            assertEquals(oneId, ids.poll(1, TimeUnit.SECONDS));
            assertEquals(1, requests(server, "POST"));

            OneIdHandler.getPreferences(app).edit().putLong("sync_time", 1L).commit();
            handler.init();
            for (int i = 0; i < 100 && OneIdHandler.getPreferences(app).getLong("sync_time", 1L) == 1L; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, requests(server, "PUT"));
            assertEquals("/unionid/oneid/" + oneId, server.last("/unionid/oneid/" + oneId).path());
            assertEquals(oneId, OneIdHandler.getPreferences(app).getString("one_id", null));
        } finally {
            server.stop();
        }
    }
}
