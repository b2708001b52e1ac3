package com.sankuai.meituan.mapsdk.tencentadapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.R;
import com.sankuai.meituan.mapsdk.maps.CameraChangeListener;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapContainer;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle2;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vendor-neutral map of type 1 (the third-party map) in an activity, driven through the
 * wrapper as a page drives it, and touched as a user touches it.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentMapTest {
    private MapContainer container;
    private MTMap map;
    private TencentMap inner;
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new MapContainer(activity, 1, Platform.NATIVE, null);
        container.getMapView().onCreate(null);
        activity.setContentView(container);
        container.getMapView().onStart();
        container.getMapView().onResume();
        shadowOf(Looper.getMainLooper()).idle();
        map = container.getMap();
        inner = ((MapView) container.getChildAt(0)).getMap();
        map.moveCamera(CameraUpdateFactory2.newLatLngZoom(new LatLng(31.23, 121.47), 14));
    }

    private Point screen(LatLng latLng) {
        return inner.getProjection().toScreenLocation(new com.tencent.tencentmap.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude));
    }

    private void touch(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (toX != x || toY != y) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraUpdatesMoveTheMapAndTellTheListener() {
        map.setCircleListener(new CameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition2 position, boolean fromGesture) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition2 position, boolean fromGesture) {
                told.add(Math.round(position.zoom) + (fromGesture ? " by gesture" : " by call"));
            }

            @Override
            public void onCircleClick(CameraPosition2 position2) {
            }

            @Override
            public void onCircleLongClick(CameraPosition2 position2) {
            }
        });
        map.moveCamera(CameraUpdateFactory2.newCameraPosition(new CameraPosition2(new LatLng(39.9, 116.4), 12, 30, 45)));
        CameraPosition2 camera = map.getCameraPosition();
        assertEquals(39.9, camera.target.latitude, 1e-9);
        assertEquals(116.4, camera.target.longitude, 1e-9);
        assertEquals(30, camera.tilt, 1e-6);
        assertEquals(45, camera.bearing, 1e-6);
        // The third-party map turns the other way.
        assertEquals(315, inner.getCameraPosition().bearing, 1e-6);
        map.moveCamera(CameraUpdateFactory2.zoomTo(15));
        map.moveCamera(CameraUpdateFactory2.newLatLng(new LatLng(31.2, 121.5)));
        assertEquals(31.2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15, map.getZoomLevel(), 1e-6);

        // Bounds kept clear of the padding on each side: 300 px at the top, 10 elsewhere.
        LatLngBounds2 bounds = new LatLngBounds2(new LatLng(31.1, 121.3), new LatLng(31.3, 121.6));
        map.moveCamera(CameraUpdateFactory2.newLatLngBoundsWithPadding(bounds, 10, 300, 10, 10));
        assertTrue(screen(bounds.northeast).y >= 298);
        assertTrue(screen(bounds.northeast).x <= container.getWidth() - 8);
        assertTrue(screen(bounds.southwest).y <= container.getHeight() - 8);

        // A drag is a gesture.
        told.clear();
        touch(container, 300, 300, 100, 500);
        assertEquals(Arrays.asList(Math.round(map.getZoomLevel()) + " by gesture"), told);
    }

    @Test
    public void overlaysAndTheirClicks() {
        final LatLng at = new LatLng(31.23, 121.47);
        map.setMarkerClickListener(marker -> {
            told.add("marker " + marker.getPosition().latitude);
            return false;
        });
        map.setMapEventListener(new MTMap.MapEventListener() {
            @Override
            public void onMapPaddingChanged(int left, int top, int right, int bottom) {
            }

            @Override
            public void onInfoWindowClick(MarkerWrapper marker) {
                told.add("info window " + marker.getPosition().latitude);
            }
        });
        map.setMapClickListener(latLng -> told.add("map"));
        map.setPolylineClickListener((overlay, latLng) -> told.add("line"));
        MarkerWrapper marker = map.addMarker(new MarkerOptions2().setPosition(at).setTitle("Shop").setSnippet("open").setZIndex(3));
        assertEquals(3, inner.getMarkers().get(0).getZIndex(), 1e-6);

        // A tap on the marker: its listener, then (not consumed) its info window, which is tapped.
        Point p = screen(at);
        touch(container, p.x, p.y - 10, p.x, p.y - 10);
        View window = container.findViewById(R.id.title);
        assertNotNull(window);
        assertEquals("Shop", ((TextView) window).getText().toString());
        int[] xy = new int[2];
        window.getLocationInWindow(xy);
        int[] origin = new int[2];
        container.getLocationInWindow(origin);
        touch(container, xy[0] - origin[0] + 2, xy[1] - origin[1] + 2, xy[0] - origin[0] + 2, xy[1] - origin[1] + 2);

        // Lines are clicked near them; elsewhere the map is clicked.
        OverlayWrapper line = map.addPolyline(new PolylineOptions().addPoint(new LatLng(31.225, 121.40)).addPoint(new LatLng(31.225, 121.54))
                .setColor(Color.RED).setClickable(true));
        Point onLine = screen(new LatLng(31.225, 121.47));
        touch(container, onLine.x, onLine.y + 3, onLine.x, onLine.y + 3);
        touch(container, 5, 5, 5, 5);
        assertEquals(Arrays.asList("marker 31.23", "info window 31.23", "line", "map"), told);
        assertEquals(Color.RED, inner.getPolylines().get(0).getColor());

        // Fill and stroke reach the third-party overlays as given.
        map.addCircle(new CircleOptions2().setCenter(at).setRadius(50).setFillColor(Color.BLUE).setStrokeColor(Color.GREEN));
        map.addPolygon(new PolylineOptions2().addPoints(Arrays.asList(at, new LatLng(31.24, 121.47), new LatLng(31.24, 121.48)))
                .setFillColor(Color.YELLOW).setStrokeColor(Color.CYAN));
        Circle circle = inner.getCircles().get(0);
        Polygon polygon = inner.getPolygons().get(0);
        assertEquals(Color.BLUE, circle.getFillColor());
        assertEquals(Color.GREEN, circle.getStrokeColor());
        assertEquals(Color.YELLOW, polygon.getFillColor());
        assertEquals(Color.CYAN, polygon.getStrokeColor());

        marker.release();
        line.clear();
        assertTrue(inner.getMarkers().isEmpty());
        assertTrue(inner.getPolylines().isEmpty());
        assertFalse(inner.getCircles().isEmpty());
    }

    @Test
    public void uiSettingsAndMyLocation() {
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        assertTrue(inner.getUiSettings().isCompassEnabled());
        assertFalse(inner.getUiSettings().isZoomControlsEnabled());
        assertFalse(inner.getUiSettings().isRotateGesturesEnabled());
        assertTrue(inner.getUiSettings().isTiltGesturesEnabled());
        touch(container, 300, 300, 100, 500);
        assertEquals(31.23, map.getCameraPosition().target.latitude, 1e-9);

        // The fixes of the location source: followed by the camera, with the accuracy circle.
        final LocationSource2.OnLocationChangedListener[] feed = new LocationSource2.OnLocationChangedListener[1];
        map.setMapCallback(new LocationSource2() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                feed[0] = listener;
            }

            @Override
            public void deactivate() {
                feed[0] = null;
            }
        });
        map.addOverlay(new MyLocationStyle2().setFillColor(Color.BLUE).setStrokeColor(Color.RED));
        map.initController(true);
        feed[0].onLocationChanged(fix(39.91, 116.39, 30, 0));
        assertEquals(39.91, map.getCameraPosition().target.latitude, 1e-9);
        Circle accuracy = inner.getCircles().get(0);
        assertEquals(30, accuracy.getRadius(), 1e-6);
        assertEquals(Color.BLUE, accuracy.getFillColor());
        assertEquals(Color.RED, accuracy.getStrokeColor());

        // Mode 3 turns the map against the heading.
        map.addOverlay(new MyLocationStyle2().setZIndex(3));
        feed[0].onLocationChanged(fix(39.92, 116.39, 20, 90));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(270, map.getCameraPosition().bearing, 1e-6);
        assertEquals(20, accuracy.getRadius(), 1e-6);
    }

    private static Location fix(double lat, double lng, float accuracy, float bearing) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        return location;
    }
}
