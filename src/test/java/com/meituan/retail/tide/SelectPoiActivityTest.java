package com.meituan.retail.tide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.MmpTestHost;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pick-a-point screen as the mini-program's chooseLocation starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPoiActivityTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private SelectPoiActivity activity;
    private MapView mapView;
    private TencentMap map;
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.setContext(host.app);
        sensors = host.app.getSystemService(SensorManager.class);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        activity = Robolectric.buildActivity(SelectPoiActivity.class, new Intent(host.app, SelectPoiActivity.class)).setup().get();
        mapView = activity.findViewById(R.id.map);
        map = mapView.getMap();
        // the loader asks for GPS on the locate SDK's thread: that runs first, then the fix comes
        LocateTestSupport.sync();
        LocateTestSupport.gpsFix(31.23, 121.47);
        LocateTestSupport.await(() -> map.getMyLocation() != null);
    }

    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPicked(LatLng at) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(at.latitude, shadow.getResultIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(at.longitude, shadow.getResultIntent().getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void theFirstFixCentresTheMapAndATappedPointIsPickedByItsMarker() throws Exception {
        // Centred on the first fix (in the map's coordinates, close to the GPS one) at zoom 17.
        assertEquals(17, map.getCameraPosition().zoom, 1e-6);
        assertEquals(map.getMyLocation().getLatitude(), map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(31.23, map.getCameraPosition().target.latitude, 0.01);
        // The loader, started by onCreate and again by the map's location source, stopped after that
        // fix, and its compass with it.
        LocateTestSupport.sync();
        assertEquals(0, shadowOf(sensors).getListeners().size());

        // A tap on the map puts the one marker there, with its info window; a second tap moves it.
        tap(mapView, 100, 200);
        tap(mapView, 200, 300);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertTrue(marker.isInfoWindowShown());
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        assertEquals(200, at.x, 1);
        assertEquals(300, at.y, 1);

        tap(mapView, at.x, at.y - 20);
        assertPicked(marker.getPosition());
    }

    @Test
    public void aPoiTapPutsTheMarkerAndItsInfoWindowPicksIt() {
        LatLng shop = new LatLng(31.231, 121.471);
        map.clickPoi(new MapPoi("Shop", shop));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shop, map.getMarkers().get(0).getPosition());
        TextView window = findText(mapView, "点击选择当前坐标点<<");
        assertNotNull(window);
        int[] xy = new int[2];
        window.getLocationInWindow(xy);
        int[] origin = new int[2];
        mapView.getLocationInWindow(origin);
        tap(mapView, xy[0] - origin[0] + 3, xy[1] - origin[1] + 3);
        assertPicked(shop);
    }

    @Test
    public void backCancels() {
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
