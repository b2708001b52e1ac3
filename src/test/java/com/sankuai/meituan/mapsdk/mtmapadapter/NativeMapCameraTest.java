package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.graphics.PointF;
import android.view.View;

import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.core.MapViewImpl;
import com.meituan.mtmap.mtsdk.core.egl.TextureViewRenderer;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate2;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateBuilder;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeMapCameraTest {
    private MapTestHost host;

    @Before
    public void setUp() {
        host = new MapTestHost();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private static void assertTarget(double lat, double lng, CameraPosition2 camera) {
        assertEquals(lat, camera.target.latitude, 1e-4);
        assertEquals(lng, camera.target.longitude, 1e-4);
    }

    private LatLngBounds2 visibleRegion() {
        return host.map.getProjection().getVisibleRegion().getLatLngBounds();
    }

    @Test
    public void cameraMovesAndAnimationsReportTheirEnd() {
        MTMap map = host.map;
        map.moveCamera(CameraUpdateFactory2.newCameraPosition(new CameraPosition2(new LatLng(31.23, 121.47), 14, 30, 45)));
        CameraPosition2 camera = map.getCameraPosition();
        assertTarget(31.23, 121.47, camera);
        assertEquals(14, camera.zoom, 1e-6);
        assertEquals(30, camera.tilt, 1e-6);
        assertEquals(45, camera.bearing, 1e-6);

        map.moveCamera(CameraUpdateFactory2.newLatLng(new LatLng(39.9, 116.4)));
        assertTarget(39.9, 116.4, map.getCameraPosition());
        assertEquals(14, map.getZoomLevel(), 1e-6);

        final List<String> told = new ArrayList<>();
        map.animateCamera(CameraUpdateFactory2.zoomTo(12), 300, callback("first", told));
        map.animateCamera(CameraUpdateFactory2.zoomTo(16), 300, callback("second", told));
        MapTestHost.idle(200);
        assertEquals("[first cancelled, second finished]", told.toString());
        assertEquals(16, map.getZoomLevel(), 1e-6);

        // Zoom by an amount about a focus: the focus comes to the centre and the amount is kept.
        PointF focus = new PointF(host.centerX() / 2, host.centerY() / 2);
        com.meituan.mtmap.mtsdk.api.model.LatLng atFocus = host.inner().getProjection().fromScreenLocation(focus);
        CameraUpdateBuilder builder = new CameraUpdateBuilder();
        builder.type = 4;
        builder.amount = -2;
        builder.focusX = (int) focus.x;
        builder.focusY = (int) focus.y;
        map.moveCamera(new CameraUpdate2(builder));
        assertEquals(14, map.getZoomLevel(), 1e-6);
        assertTarget(atFocus.latitude, atFocus.longitude, map.getCameraPosition());
    }

    private static MTMap.AnimationCallback callback(final String name, final List<String> told) {
        return new MTMap.AnimationCallback() {
            @Override
            public void onAnimationFinish() {
                told.add(name + " finished");
            }

            @Override
            public void onAnimationCancel() {
                told.add(name + " cancelled");
            }
        };
    }

    private static boolean drawsOnATexture(View inner) {
        MapView view = (MapView) inner;
        view.onCreate(null);
        boolean texture = ((MapViewImpl) view.getChildAt(0)).getMapRender() instanceof TextureViewRenderer;
        view.onDestroy();
        return texture;
    }

    @Test
    public void aMapViewFromALayoutTakesTheAdaptersOptions() {
        assertTrue(drawsOnATexture(new NativeMapAdapter(true).getInnerMapView(host.activity, null, 0)));
        assertTrue(drawsOnATexture(new NativeMapAdapter(true).getInnerMapView(host.activity, null)));
    }

    @Test
    public void boundsAreShownWholeAndTheMapCanBeHeldInsideThem() {
        LatLngBounds2 bounds = new LatLngBounds2(new LatLng(31.1, 121.3), new LatLng(31.3, 121.6));
        host.map.moveCamera(CameraUpdateFactory2.newLatLngBounds(bounds, 20));
        LatLngBounds2 shown = visibleRegion();
        assertTrue(shown.contains(bounds.southwest) && shown.contains(bounds.northeast));
        assertTarget(31.2, 121.45, host.map.getCameraPosition());
        float fitZoom = host.map.getZoomLevel();
        // padding on the left only moves the bounds right of the centre, not below it
        host.map.moveCamera(CameraUpdateFactory2.newLatLngBoundsWithPadding(bounds, 300, 0, 0, 0));
        assertTrue(host.map.getCameraPosition().target.longitude < 121.4);
        assertEquals(31.2, host.map.getCameraPosition().target.latitude, 1e-3);
        host.map.moveCamera(CameraUpdateFactory2.newLatLngBounds(bounds, 20));

        // Held inside the bounds: the view zooms in until it shows nothing outside them, the
        // camera ignores moves, and zooming out stops at the zoom that fits.
        Map inner = host.inner();
        inner.setMapStatusLimits(new com.meituan.mtmap.mtsdk.api.model.LatLngBounds(
                new com.meituan.mtmap.mtsdk.api.model.LatLng(31.1, 121.3), new com.meituan.mtmap.mtsdk.api.model.LatLng(31.3, 121.6)));
        shown = visibleRegion();
        assertTrue(host.map.getZoomLevel() > fitZoom);
        assertTrue(bounds.contains(shown.southwest) && bounds.contains(shown.northeast));
        float heldZoom = host.map.getZoomLevel();
        host.map.moveCamera(CameraUpdateFactory2.newLatLng(new LatLng(39.9, 116.4)));
        assertTarget(31.2, 121.45, host.map.getCameraPosition());
        float x = host.centerX(), y = host.centerY();
        host.twoFingers(new float[]{x - 100, y, x + 100, y}, new float[]{x - 25, y, x + 25, y});
        assertEquals(heldZoom, host.map.getZoomLevel(), 1e-6);

        inner.setMapStatusLimits(null);
        host.map.moveCamera(CameraUpdateFactory2.newLatLng(new LatLng(39.9, 116.4)));
        assertTarget(39.9, 116.4, host.map.getCameraPosition());
    }
}
