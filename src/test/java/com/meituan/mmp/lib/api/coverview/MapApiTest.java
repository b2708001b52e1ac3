package com.meituan.mmp.lib.api.coverview;

import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.map.MapView2;
import com.meituan.mmp.lib.page.coverview.CoverViewManager;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * insertMap, updateMap and removeMap through the bridge, as a page's JS calls them, and the map's
 * events back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapApiTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Test
    public void aPageInsertsAMapTapsAMarkerMovesTheCameraAndRemovesTheMap() throws Exception {
        HeraActivity activity = host.launch(new Intent()).get();
        AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        assertEquals("{\"errMsg\":\"insertMap:ok\"}", call(engine, "insertMap", "{\"viewId\":7,\"latitude\":31.2,\"longitude\":121.5,"
                + "\"scale\":14,\"style\":{\"width\":300,\"height\":300},\"markers\":[{\"id\":1,\"latitude\":31.2,\"longitude\":121.5,"
                + "\"callout\":{\"content\":\"Shop\"}},{\"id\":2,\"latitude\":31.22,\"longitude\":121.52}],"
                + "\"polyline\":[{\"points\":[{\"latitude\":31.2,\"longitude\":121.5},{\"latitude\":31.22,\"longitude\":121.52}]}],"
                + "\"circles\":[{\"latitude\":31.2,\"longitude\":121.5,\"radius\":300}],\"polygons\":[]}"));
        CoverViewManager views = activity.getPageManager().getCurrentPage().getCoverViewManager();
        MapView2 map = views.findViewById(7).getWrappedView(MapView2.class);
        assertEquals("2 1 1 0", map.getMarkers().size() + " " + map.getPolylines().size() + " "
                + map.getCircles().size() + " " + map.getPolygons().size());

        // a tap on the first marker (at the map's centre) reaches the page, and its callout shows
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup shown = (ViewGroup) map.getChildAt(0);
        tap(shown, shown.getWidth() / 2f, shown.getHeight() / 2f);
        waitFor("marker tap", () -> !scripts(engine, "onMarkerClick").isEmpty());
        assertEquals("{\"viewId\":7,\"markerId\":1}",
                eventData(scripts(engine, "onMarkerClick").get(0)).getJSONObject("data").toString());
        LinearLayout callout = (LinearLayout) shown.getChildAt(shown.getChildCount() - 1);
        assertEquals("Shop", ((TextView) callout.getChildAt(0)).getText().toString());
        tap(callout, 1, 1);
        waitFor("callout tap", () -> !scripts(engine, "onInfoWindowClick").isEmpty());

        // an update moves the camera (the page hears where the region ended) and the kept marker along its way (no
        // frames until its start is seen)
        ShadowChoreographer.setPaused(true);
        assertEquals("{\"errMsg\":\"updateMap:ok\"}", call(engine, "updateMap", "{\"viewId\":7,\"latitude\":31.3,\"longitude\":121.6,"
                + "\"scale\":12,\"duration\":1000,\"markers\":[{\"id\":2,\"latitude\":31.3,\"longitude\":121.6}]}"));
        CameraPosition2 camera = map.getMap().getCameraPosition();
        assertEquals("31.3 121.6 12.0", String.format("%.1f %.1f %.1f", camera.target.latitude, camera.target.longitude, camera.zoom));
        waitFor("region end at the new scale", () -> scripts(engine, "{\"type\":\"onRegionChangeEnd\"").stream()
                .anyMatch(script -> eventData(script).optJSONObject("data").optDouble("scale") == 12));
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getMarkers().get(2).getPosition().latitude < 31.29);
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(31.3, map.getMarkers().get(2).getPosition().latitude, 1e-6);

        assertEquals("{\"errMsg\":\"removeMap:ok\"}", call(engine, "removeMap", "{\"viewId\":7}"));
        assertNull(views.findViewById(7));
        JSONObject noId = new JSONObject(call(engine, "insertMap", "{\"latitude\":31.2}"));
        assertEquals("insertMap:fail no viewId", noId.getString("errMsg"));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
