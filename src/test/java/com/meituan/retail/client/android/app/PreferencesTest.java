package com.meituan.retail.client.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void namespacedValuesStoreApartAndFallBackToSharedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePreferences.getInstance().init(context, "main", "tide");
        RetailPreferences poi = RetailPreferences.getInstance("retail_poi");
        RetailPreferences other = RetailPreferences.getDefault();

        poi.putString("city", "Shanghai");
        poi.putLong("poi_id", 42L);
        poi.putBoolean("seen", true);
        assertEquals("Shanghai", poi.getString("city", ""));
        assertEquals(42L, poi.getLong("poi_id", -1L));
        assertEquals("", other.getString("city", ""));

        SharedPreferences legacy = context.getSharedPreferences("retail_poi", Context.MODE_PRIVATE);
        legacy.edit().putInt("count", 7).commit();
        assertEquals(7, poi.getInt("count", 0));

        poi.remove("seen");
        assertFalse(poi.getBoolean("seen", false));
    }
}
