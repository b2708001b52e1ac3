package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.CameraChangeCallback;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeMapGesturesTest {
    private MapTestHost host;
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        host = new MapTestHost();
        host.map.moveCamera(CameraUpdateFactory2.newLatLngZoom(new LatLng(31.23, 121.47), 14));
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private com.meituan.mtmap.mtsdk.api.model.LatLng under(float x, float y) {
        return host.inner().getProjection().fromScreenLocation(new PointF(x, y));
    }

    @Test
    public void fingersMoveTheCamera() {
        MTMap map = host.map;
        map.setCameraChangeCallback(new CameraChangeCallback() {
            public void onDown(float x, float y) {
            }

            public void onUp(float x, float y) {
            }

            public void onSingleTap(float x, float y) {
                told.add("tap");
            }

            public void onDoubleTap(float x, float y) {
                told.add("double tap");
            }

            public void onLongPress(float x, float y) {
            }

            public void onScroll(float x, float y) {
            }

            public void onFling(float x, float y) {
                told.add("fling");
            }

            public void onMapStable() {
            }
        });
        final LatLng[] clicked = new LatLng[1];
        map.setMapClickListener(new MTMap.MapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                clicked[0] = latLng;
            }
        });
        float x = host.centerX(), y = host.centerY();
        com.meituan.mtmap.mtsdk.api.model.LatLng tappedAt = under(50, 60);
        host.tap(50, 60);
        assertEquals(tappedAt.latitude, clicked[0].latitude, 1e-9);
        assertEquals(tappedAt.longitude, clicked[0].longitude, 1e-9);

        host.doubleTap(x, y);
        assertEquals(15, map.getZoomLevel(), 1e-6);

        com.meituan.mtmap.mtsdk.api.model.LatLng grabbed = under(x, y);
        host.drag(x, y, x + 60, y + 40, 2000, false);
        com.meituan.mtmap.mtsdk.api.model.LatLng nowUnderFinger = under(x + 60, y + 40);
        assertEquals(grabbed.latitude, nowUnderFinger.latitude, 1e-6);
        assertEquals(grabbed.longitude, nowUnderFinger.longitude, 1e-6);

        double before = map.getCameraPosition().target.longitude;
        host.drag(x, y, x + 150, y, 40, false);
        double flungBy = before - map.getCameraPosition().target.longitude;
        double draggedBy = under(x, y).longitude - under(x + 150, y).longitude;
        assertTrue(flungBy > draggedBy);

        host.twoFingers(new float[]{x - 50, y, x + 50, y}, new float[]{x - 100, y, x + 100, y});
        assertEquals(16, map.getZoomLevel(), 1e-3);

        double r = 80, turn = Math.toRadians(30);
        host.twoFingers(new float[]{(float) (x - r), y, (float) (x + r), y}, new float[]{
                (float) (x - r * Math.cos(turn)), (float) (y - r * Math.sin(turn)),
                (float) (x + r * Math.cos(turn)), (float) (y + r * Math.sin(turn))});
        assertEquals(330, map.getCameraPosition().bearing, 1e-3);

        host.twoFingers(new float[]{x - 80, y, x + 80, y}, new float[]{x - 80, y - 60, x + 80, y - 60});
        assertEquals(18, map.getCameraPosition().tilt, 1e-3);
        assertEquals(Arrays.asList("tap", "double tap", "fling"), told);

        // With zoom gestures off, a pinch leaves the zoom.
        host.inner().getUiSettings().setZoomGesturesEnabled(false);
        host.twoFingers(new float[]{x - 50, y, x + 50, y}, new float[]{x - 100, y, x + 100, y});
        assertEquals(16, map.getZoomLevel(), 1e-3);
    }

    @Test
    public void markersAreTappedDraggedAndShowTheirInfoWindow() {
        MTMap map = host.map;
        MarkerWrapper marker = map.addMarker(new MarkerOptions2().setPosition(new LatLng(31.23, 121.47))
                .setSnippet("Lake Town store"));
        map.setMarkerClickListener(new MTMap.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(MarkerWrapper tapped) {
                told.add("marker " + tapped.getPosition().latitude);
                return false;
            }
        });
        map.setMapEventListener(new MTMap.MapEventListener() {
            @Override
            public void onMapPaddingChanged(int left, int top, int right, int bottom) {
            }

            @Override
            public void onInfoWindowClick(MarkerWrapper clicked) {
                told.add("info window");
            }
        });
        map.setMarkerEventListener(new MTMap.MarkerEventListener() {
            @Override
            public void onMarkerSelected(MarkerWrapper m) {
                told.add("drag start");
            }

            @Override
            public void onMarkerDeselected(MarkerWrapper m) {
                if (!told.contains("drag")) {
                    told.add("drag");
                }
            }

            @Override
            public void onMarkerRemoved(MarkerWrapper m) {
                told.add("drag end");
            }
        });
        PointF at = host.screen(31.23, 121.47);
        host.tap(at.x, at.y - 10);
        TextView snippet = host.container.findViewById(R.id.infowindow_description);
        assertNotNull(snippet);
        assertEquals("Lake Town store", snippet.getText().toString());
        ((View) snippet.getParent().getParent()).performClick();

        host.drag(at.x, at.y - 10, at.x + 40, at.y + 30, 300, true);
        com.meituan.mtmap.mtsdk.api.model.LatLng dropped = under(at.x + 40, at.y + 30);
        assertEquals(dropped.latitude, marker.getPosition().latitude, 1e-6);
        assertEquals(Arrays.asList("marker 31.23", "info window", "drag start", "drag", "drag end"), told);
    }

    @Test
    public void aTappedLineIsReported() {
        final List<Object> lines = new ArrayList<>();
        host.map.setPolylineClickListener(new MTMap.PolylineClickListener() {
            @Override
            public void onPolylineClick(OverlayWrapper overlay, LatLng latLng) {
                lines.add(overlay);
            }
        });
        host.inner().addPolyLine(new PolylineOptions().add(
                new com.meituan.mtmap.mtsdk.api.model.LatLng(31.228, 121.46),
                new com.meituan.mtmap.mtsdk.api.model.LatLng(31.228, 121.48)).width(8).clickable(true));
        PointF near = host.screen(31.228, 121.47);
        host.tap(near.x, near.y + 3);
        assertEquals(1, lines.size());
        host.tap(near.x, near.y + 40);
        assertEquals(1, lines.size());
    }
}
