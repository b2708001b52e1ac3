package com.meituan.retail.c.android.base.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UuidProviderTest {

    @Test
    public void theUuidArrivesLaterAndTheLocalIdStandsInUntilThen() throws Exception {
        AppDelegate.init(RuntimeEnvironment.getApplication(), AppDelegateTest.environment(new HashMap<>()), null);
        Field cached = UuidProvider.class.getDeclaredField("cachedUuid");
        cached.setAccessible(true);
        cached.set(null, null);

        String localId = UuidProvider.getLocalId();
        assertFalse(localId.isEmpty());
        CompletableFuture<String> loaded = new CompletableFuture<>();
        UuidProvider.loadUuid(loaded::complete);
        String uuid = loaded.get(5, TimeUnit.SECONDS);

        assertFalse(uuid.isEmpty());
        assertEquals(uuid, UuidProvider.getNullableUuid());
        assertEquals(uuid, UuidProvider.getNonNullUuid());
        cached.set(null, null);
        assertEquals(uuid, com.meituan.uuid.GetUUID.getInstance().getUUID(RuntimeEnvironment.getApplication()));
        assertEquals(localId, UuidProvider.getLocalId());
    }
}
