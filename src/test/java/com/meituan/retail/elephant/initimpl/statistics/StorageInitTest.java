package com.meituan.retail.elephant.initimpl.statistics;

import static org.junit.Assert.assertEquals;

import com.meituan.retail.client.android.app.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageInitTest {

    @Test
    public void theStoresAreReadyAfterTheInitTask() {
        new StorageInit(true).init(RuntimeEnvironment.getApplication());

        SecurePreferences.getInstance().putInt("launches", 3, "tide");
        assertEquals(3, SecurePreferences.getInstance().getInt("launches", 0, "tide"));
    }
}
