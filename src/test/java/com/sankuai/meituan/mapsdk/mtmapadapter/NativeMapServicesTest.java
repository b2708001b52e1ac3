package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.LocationSource;
import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.core.widgets.ScaleControlView;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonSource;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import server.Request;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeMapServicesTest {
    private MapTestHost host;

    @Before
    public void setUp() {
        host = new MapTestHost();
        host.map.moveCamera(CameraUpdateFactory2.newLatLngZoom(new LatLng(31.23, 121.47), 14));
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void myLocationFollowsItsSourceAndTheCompass() throws Exception {
        SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        final LocationSource.OnLocationChangedListener[] active = new LocationSource.OnLocationChangedListener[1];
        Map map = host.inner();
        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                active[0] = listener;
            }

            @Override
            public void deactivate() {
                active[0] = null;
            }
        });
        final Location[] told = new Location[1];
        map.setOnMyLocationChangeListener(new Map.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                told[0] = location;
            }
        });
        map.setMyLocationEnabled(true);
        assertNotNull(active[0]);

        Location fix = new Location("gps");
        fix.setLatitude(31.231);
        fix.setLongitude(121.471);
        fix.setAccuracy(35);
        active[0].onLocationChanged(fix);
        assertSame(fix, map.getMyLocation());
        assertSame(fix, told[0]);
        GeoJsonSource source = (GeoJsonSource) host.nativeMap().getSource("mtmapsdk-location-source");
        Position shown = (Position) source.getFeatureCollection().getFeatures().get(0).getGeometry().getCoordinates();
        assertEquals(31.231, shown.getLatitude(), 1e-9);
        assertEquals(121.471, shown.getLongitude(), 1e-9);
        assertEquals(35, layerProperty("mtmapsdk-location-accurancy-layer", "circle").getDouble("radius"), 1e-9);

        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        for (SensorEventListener listener : shadowSensors.getListeners()) {
            listener.onAccuracyChanged(orientation, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        assertEquals(90, layerProperty("mtmapsdk-location-bearing-layer", "icon").getDouble("rotate"), 1e-9);

        map.setMyLocationEnabled(false);
        assertNull(active[0]);
    }

    private JSONObject layerProperty(String layerId, String group) {
        return host.nativeMap().getLayer(layerId).getProperties().optJSONObject(group);
    }

    @Test
    public void compassScaleAndScreenshotShowTheMap() throws Exception {
        Map map = host.inner();
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setScaleControlsEnabled(true);
        host.map.moveCamera(CameraUpdateFactory2.newCameraPosition(new CameraPosition2(new LatLng(31.23, 121.47), 14, 0, 45)));
        // the widgets follow the camera on the main thread
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View compass = host.container.findViewById(R.id.mtmapsdk_compass);
        assertEquals(View.VISIBLE, compass.getVisibility());
        assertEquals(-45, compass.getRotation(), 1e-3);
        ScaleControlView scale = host.container.findViewById(R.id.mtmapsdk_scale);
        assertEquals(View.VISIBLE, scale.getVisibility());
        Field scaleText = ScaleControlView.class.getDeclaredField("scaleText");
        scaleText.setAccessible(true);
        assertEquals("200m", scaleText.get(scale));

        final Bitmap[] shot = new Bitmap[1];
        map.getMapScreenShot(new Map.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                shot[0] = bitmap;
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        });
        MapTestHost.await(() -> shot[0] != null);
        assertEquals(host.container.getWidth(), shot[0].getWidth());
        assertEquals(host.container.getHeight(), shot[0].getHeight());
    }

    @Test
    public void styleAndTilesComeFromTheBackendAndItsPoisAreTapped() throws Exception {
        final StubServer server = StubServer.start();
        try {
            server.point(host.activity);
            host.container.getMapView().setStyleUrl("https://api-map.example/mtmap/style/light");
            MapTestHost.await(() -> tileRequested(server));
            assertNotNull(server.last("/mtmap/style/light"));

            final MapPoi2[] poi = new MapPoi2[1];
            host.map.setPoiClickListener(new MTMap.PoiClickListener() {
                @Override
                public void onPoiClick(MapPoi2 tapped) {
                    poi[0] = tapped;
                }
            });
            final PointF park = host.screen(31.2335, 121.4655);
            MapTestHost.await(() -> host.nativeMap().queryRenderedFeatures(park.x, park.y) != null);
            host.tap(park.x, park.y);
            assertEquals("Lake Town Park", poi[0].getName());
            assertEquals(31.2335, poi[0].getPosition().latitude, 1e-6);
        } finally {
            server.stop();
        }
    }

    private static boolean tileRequested(StubServer server) {
        for (Request request : server.received()) {
            if (request.path().startsWith("/mtmap/tiles/14/")) {
                return true;
            }
        }
        return false;
    }
}
