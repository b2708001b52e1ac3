package com.sankuai.meituan.mapsdk.maps;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sankuai.meituan.mapsdk.mapcore.ServiceLocator;
import com.sankuai.meituan.mapsdk.mapcore.area.OutlineConfigManager;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.maps.business.MapReport;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapServicesTest {

    @Test
    public void theConfigServerChoosesTheMapTypeAndTheOutlineIsKeptUpToDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        server.point(app);
        try {
            ServiceLocator.init(app);
            // An install whose uuid ends in a is in the range the config gives map type 3.
            MapPreferences.getInstance().setUuid("4f1c09aa");
            MapsInitializer.updateServices(app);
            assertEquals(3, MapTypeStore.getMapType());
            assertEquals("4f1c09aa", server.last("/config").query("uuid"));
            assertEquals("20240601", OutlineConfigManager.requestOutline(Collections.<String, String>emptyMap()).getVersion());
            // Held already: the outline config is asked with its version and nothing is downloaded again.
            assertEquals("20240601", server.last("/outlineConfig").query("version"));
            assertEquals(1, count(server, "/files/mapsdk_outline.json"));
        } finally {
            server.stop();
        }
        // Without an answer the type stays.
        MapPreferences.getInstance().setUuid("4f1c09a1");
        MapsInitializer.updateServices(app);
        assertEquals(3, MapTypeStore.getMapType());
    }

    private static int count(StubServer server, String path) {
        int count = 0;
        for (server.Request request : server.received()) {
            if (path.equals(request.path())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void eachShownMapIsReportedTheFirstOneAsFirst() throws Exception {
        Field first = MapReport.class.getDeclaredField("mMapShowFirst");
        first.setAccessible(true);
        first.set(null, true);
        final List<JsonObject> reports = new ArrayList<>();
        MapReport.setReportListener(json -> reports.add(JsonParser.parseString(
                JsonParser.parseString(json).getAsJsonObject().get("ocean").getAsString()).getAsJsonObject()));
        try {
            for (int i = 0; i < 2; i++) {
                Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
                MapContainer container = new MapContainer(activity, 1, Platform.MMP, null);
                container.getMap();
                activity.setContentView(container);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            MapReport.setReportListener(null);
        }
        assertEquals(2, reports.size());
        JsonObject extras = reports.get(0).getAsJsonObject("extras");
        assertEquals("b_ditu_j7cfqie2_mv", reports.get(0).get("eventId").getAsString());
        assertEquals(true, extras.get("mapsdk_is_first").getAsBoolean());
        assertEquals(false, reports.get(1).getAsJsonObject("extras").get("mapsdk_is_first").getAsBoolean());
        assertEquals(1, extras.get("mapsdk_provider").getAsInt());
    }
}
