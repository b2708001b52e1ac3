package com.meituan.retail.c.android.mrn.bridges;

import static com.meituan.retail.c.android.mrn.RnHost.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.retail.c.android.mrn.RnHost;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.PoiManagerTest;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.client.android.app.SecurePreferences;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RETEnvironment as an RN page calls it: the app's hosts, the store, the address, the delivery type, the update check. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentModuleTest {
    @Rule
    public final RnHost host = new RnHost();

    private Object call(String method, String args) throws Exception {
        return settled(host.call("RETEnvironment", method, args)).getValue();
    }

    @Test
    public void environmentInfoNamesTheBackendAndTheDevice() throws Exception {
        String base = (String) call("getBaseUrl", "[]");

        assertTrue(base, base.startsWith("https://"));
        assertEquals(base, call("convertBaseUrl", "[\"\"]"));
        assertEquals("1.0.0", call("getVersion", "[]"));
        assertEquals(35, ((ReadableMap) host.modules.call("RETEnvironment", "getDeviceInfo", "[]")).getInt("apiLevel"));
    }

    @Test
    public void storeAddressAndDeliveryTypeFollowWhatTheAppKeeps() throws Exception {
        // the poi manager and the preferences it caches in are process singletons: they start anew on this
        // test's app, so no store an earlier test chose is kept
        Field storage = SecurePreferences.class.getDeclaredField("cipStorage");
        storage.setAccessible(true);
        storage.set(SecurePreferences.getInstance(), null);
        SecurePreferences.getInstance().init(RuntimeEnvironment.getApplication(), "main", "tide");
        PoiManagerTest.restart();
        assertNull(call("getPoiInfo", "[]"));
        PoiEntity poi = new PoiEntity(1);
        poi.setPoiLocation(GsonUtils.getGson().fromJson("{\"poiViews\":[{\"poiId\":11,\"bizId\":2,\"cityId\":1,"
                + "\"cityName\":\"Springfield\",\"poiName\":\"Main St\"}]}", PoiLocation.class));
        PoiManager.getInstance().setCurrentPoi(poi);

        assertEquals(true, call("updateDeliveryType", "[\"11\",1]"));
        assertEquals(false, call("updateDeliveryType", "[\"eleven\",1]"));
        ReadableMap info = (ReadableMap) call("getPoiInfo", "[]");
        assertEquals("11", info.getString("poiId"));
        assertEquals("Springfield", info.getString("cityName"));
        assertEquals(1, info.getInt("defaultDeliveryType"));

        assertEquals(false, call("updateAddressInfo", "[\"not json\"]"));
        assertEquals(true, call("updateAddressInfo", "[\"{\\\"userId\\\":7,\\\"latitude\\\":40.5}\"]"));
        String address = ((ReadableMap) call("getAddressInfo", "[]")).getString("addressInfo");
        assertTrue(address, address.contains("\"userId\":7"));
    }

    @Test
    public void anInstallOlderThanTheNewestReleaseIsNotTheNewest() throws Exception {
        assertEquals(false, call("isNewestVersion", "[]"));
        assertEquals("1", host.server.last("/appupdate/legacy/appstatus").query("version"));
    }
}
