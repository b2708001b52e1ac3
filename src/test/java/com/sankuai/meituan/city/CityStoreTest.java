package com.sankuai.meituan.city;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityStoreTest {

    @Test
    public void readsTheStoredCityIdOnceAndMinusOneWhenNoneIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(-1L, new CityStore(app).getCityId());

        CIPStorageCenter.instance(app, "mtplatform_base").putLong("city_id", 10L, CIPStorageType.DEFAULT);
        CityStore store = new CityStore(app);
        assertEquals(10L, store.getCityId());
        CIPStorageCenter.instance(app, "mtplatform_base").putLong("city_id", 20L, CIPStorageType.DEFAULT);
        assertEquals(10L, store.getCityId());
    }
}
