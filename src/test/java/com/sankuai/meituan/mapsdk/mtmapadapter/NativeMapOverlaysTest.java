package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.ArcOptions;
import com.meituan.mtmap.mtsdk.api.model.Arrow;
import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.Arc;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptorFactory;
import com.meituan.mtmap.mtsdk.api.model.HeatMap;
import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.Image;
import com.meituan.mtmap.mtsdk.api.model.ImageOptions;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.Polygon;
import com.meituan.mtmap.mtsdk.api.model.PolygonHoleOptions;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.Text;
import com.meituan.mtmap.mtsdk.api.model.TextOptions;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeMapOverlaysTest {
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

    private static com.meituan.mtmap.mtsdk.api.model.LatLng mt(double lat, double lng) {
        return new com.meituan.mtmap.mtsdk.api.model.LatLng(lat, lng);
    }

    /** The features the renderer draws under a screen point. */
    private List<Feature> drawnAt(PointF point) {
        List<Feature> features = host.nativeMap().queryRenderedFeatures(point.x, point.y);
        return features == null ? new ArrayList<Feature>() : features;
    }

    private boolean drawnAt(PointF point, String geometryType) {
        for (Feature feature : drawnAt(point)) {
            if (geometryType.equals(feature.getGeometry().getType())) {
                return true;
            }
        }
        return false;
    }

    private boolean lineNear(PointF point) {
        List<String> layers = host.nativeMap().queryRenderedLayers(point.x - 2, point.y - 2, point.x + 2, point.y + 2);
        return layers != null && !layers.isEmpty();
    }

    @Test
    public void wrapperShapesAreDrawnAndGoneWhenRemoved() {
        MapCameraWrapper circle = host.map.addCircle(new CircleOptions2().setCenter(new LatLng(31.23, 121.45))
                .setRadius(200).setFillColor(Color.RED).setStrokeColor(Color.BLACK).setStrokeWidth(2));
        MapObjectWrapper polygon = host.map.addPolygon(new PolylineOptions2().addPoints(Arrays.asList(
                new LatLng(31.235, 121.48), new LatLng(31.235, 121.49), new LatLng(31.225, 121.49), new LatLng(31.225, 121.48))));
        OverlayWrapper line = host.map.addPolyline(new PolylineOptions().addPoint(new LatLng(31.24, 121.46))
                .addPoint(new LatLng(31.24, 121.48)).setWidth(10));
        MarkerWrapper marker = host.map.addMarker(new MarkerOptions2().setPosition(new LatLng(31.22, 121.47)));

        PointF circleCenter = host.screen(31.23, 121.45);
        PointF polygonInside = host.screen(31.23, 121.485);
        PointF onLine = host.screen(31.24, 121.47);
        PointF markerIcon = host.screen(31.22, 121.47);
        markerIcon.offset(0, -10);
        assertTrue(drawnAt(circleCenter, "Point"));
        assertTrue(drawnAt(polygonInside, "Polygon"));
        assertTrue(lineNear(onLine));
        assertTrue(drawnAt(markerIcon, "Point"));
        assertFalse(drawnAt(host.screen(31.23, 121.475), "Point"));

        circle.release();
        polygon.clear();
        line.clear();
        marker.release();
        assertTrue(drawnAt(circleCenter).isEmpty());
        assertTrue(drawnAt(polygonInside).isEmpty());
        assertFalse(lineNear(onLine));
        assertTrue(drawnAt(markerIcon).isEmpty());
    }

    @Test
    public void selfRenderedShapesHaveLayersOfTheirOwn() {
        Map map = host.inner();
        NativeMap nativeMap = host.nativeMap();
        Arc arc = map.addArc(new ArcOptions().point(mt(31.22, 121.45), mt(31.24, 121.47), mt(31.22, 121.49)));
        Arrow arrow = map.addArrow(new ArrowOptions().points(Arrays.asList(mt(31.21, 121.45), mt(31.21, 121.49))).width(8));
        List<com.meituan.mtmap.mtsdk.api.model.LatLng> heat = Arrays.asList(mt(31.23, 121.46), mt(31.231, 121.461));
        HeatMap heatMap = map.addHeatOverlay(new HeatMapOptions().latLngs(heat));
        Text text = map.addText(new TextOptions().text("Lake Town").position(mt(31.23, 121.47)));
        Image image = map.addImage(new ImageOptions().image(BitmapDescriptorFactory.fromBitmap(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))).position(mt(31.23, 121.47), 500, 300));
        List<String> ids = Arrays.asList(arc.getId(), arrow.getId(), heatMap.getId(), text.getId(), image.getId());
        for (String id : ids) {
            assertNotNull(id, nativeMap.getLayer(id));
        }
        arc.remove();
        arrow.remove();
        heatMap.remove();
        text.remove();
        image.remove();
        for (String id : ids) {
            assertNull(id, nativeMap.getLayer(id));
        }

        // A polygon's hole is outside it.
        Polygon polygon = map.addPolygon(new PolygonOptions()
                .addAll(Arrays.asList(mt(31.20, 121.44), mt(31.20, 121.50), mt(31.26, 121.50), mt(31.26, 121.44)))
                .addHoles(new PolygonHoleOptions().addAll(Arrays.asList(mt(31.22, 121.46), mt(31.22, 121.48),
                        mt(31.24, 121.48), mt(31.24, 121.46)))));
        assertTrue(polygon.contains(mt(31.21, 121.45)));
        assertFalse(polygon.contains(mt(31.23, 121.47)));
        assertFalse(drawnAt(host.screen(31.23, 121.47), "Polygon"));
        assertTrue(drawnAt(host.screen(31.21, 121.45), "Polygon"));
    }

    @Test
    public void aCopiedLineKeepsAlphaClickableAndGeodesic() {
        com.meituan.mtmap.mtsdk.api.model.PolylineOptions copy = new com.meituan.mtmap.mtsdk.api.model.PolylineOptions()
                .alpha(0.5f).clickable(true).geodesic(true).copy();
        assertEquals(0.5f, copy.getAlpha(), 0f);
        assertTrue(copy.isClickable() && copy.getGeodesic());
    }

    @Test
    public void theTopMarkerIsTheOneTapped() {
        Map map = host.inner();
        final List<String> tapped = new ArrayList<>();
        map.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                tapped.add(marker.getTitle());
                return true;
            }
        });
        Marker low = map.addMarker(new MarkerOptions().position(mt(31.23, 121.47)).title("low").zIndex(1));
        map.addMarker(new MarkerOptions().position(mt(31.23, 121.47)).title("high").zIndex(2).useSharedLayer(true));
        PointF icon = host.screen(31.23, 121.47);
        icon.offset(0, -10);
        host.tap(icon.x, icon.y);
        low.setZIndex(3);
        host.tap(icon.x, icon.y);
        low.remove();
        host.tap(icon.x, icon.y);
        assertEquals(Arrays.asList("high", "low", "high"), tapped);
    }
}
