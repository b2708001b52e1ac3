package com.meituan.android.mrn.component.map;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.MRNComponentPackage;
import com.meituan.android.mrn.component.map.view.MRNMapView;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RN map view and its overlays, made and laid out the way React Native's host does it, from
 * the views' props.
 */
@RunWith(RobolectricTestRunner.class)
public class MRNMapTest {
    private final Map<String, ViewManager> managers = new HashMap<>();
    private ThemedReactContext context;
    private MRNMapView mapView;
    private TencentMap inner;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        context = new ThemedReactContext(reactContext, activity);
        for (ViewManager manager : new MRNComponentPackage().createViewManagers(reactContext)) {
            managers.put(manager.getName(), manager);
        }
        mapView = (MRNMapView) managers.get("MRNMapView").createView(context);
        activity.setContentView(mapView);
        // The layout pass: the map view's node reports its size, which the map takes.
        LayoutShadowNode node = ((ViewGroupManager) managers.get("MRNMapView")).createShadowNodeInstance();
        node.setReactTag(7);
        node.setLayoutSize(400, 600);
        UIViewOperationQueue queue = new UIViewOperationQueue();
        node.onCollectExtraUpdates(queue);
        managers.get("MRNMapView").updateExtraData(mapView, queue.getExtraData(7));
        shadowOf(Looper.getMainLooper()).idle();
        inner = ((MapView) ((ViewGroup) mapView.getChildAt(0)).getChildAt(0)).getMap();
    }

    private static WritableNativeMap map(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static WritableNativeArray array(Object... values) {
        WritableNativeArray array = new WritableNativeArray();
        array.addAll(Arrays.asList(values));
        return array;
    }

    private static WritableNativeMap point(double lat, double lng) {
        return map("latitude", lat, "longitude", lng);
    }

    @SuppressWarnings("unchecked")
    private View child(String manager, WritableNativeMap props, int index) {
        View view = managers.get(manager).createView(context);
        managers.get(manager).updateProperties(view, props);
        ((ViewGroupManager) managers.get("MRNMapView")).addView(mapView, view, index);
        return view;
    }

    @Test
    public void polylinesWithTheirPropsAndConditions() {
        assertEquals(400, mapView.getChildAt(0).getWidth());
        // A gradient line coloured by its conditions: red from point 0, blue from point 2.
        child("MRNMapPolyline", map("lineType", 1.0, "width", 6.0, "clickable", true,
                "points", array(point(31.2, 121.4), point(31.21, 121.41), point(31.22, 121.42)),
                "lineCondition", array(map("startIndex", 0.0, "color", "#FF0000"), map("startIndex", 2.0, "color", "#0000FF"))), 0);
        Polyline gradient = inner.getPolylines().get(0);
        assertEquals(3, gradient.getPoints().size());
        assertArrayEquals(new int[]{Color.RED, Color.RED, Color.BLUE}, gradient.getColors()[0]);
        assertEquals(6 * context.getResources().getDisplayMetrics().density, gradient.getWidth(), 0.5);
        assertTrue(gradient.isClickable());

        // A bordered line takes its colour, and a new colour, as it comes.
        View bordered = child("MRNMapPolyline", map("color", "#00FF00",
                "points", array(point(31.2, 121.5), point(31.3, 121.5))), 1);
        assertEquals(Color.GREEN, inner.getPolylines().get(1).getColor());
        managers.get("MRNMapPolyline").updateProperties(bordered, map("color", "#FFFF00", "visible", false));
        List<Polyline> lines = inner.getPolylines();
        assertEquals(2, lines.size());
        assertEquals(Color.YELLOW, lines.get(1).getColor());
        assertFalse(lines.get(1).isVisible());

        ((ViewGroupManager) managers.get("MRNMapView")).removeViewAt(mapView, 0);
        assertEquals(1, inner.getPolylines().size());
        managers.get("MRNMapView").onDropViewInstance(mapView);
        assertTrue(inner.getPolylines().isEmpty());
    }

    @Test
    public void aHeatMapIsDrawnWithItsGradientAndTakenOff() {
        child("MRNHeatMapOverlay", map("config", map("radius", 10.0, "opacity", 0.5,
                "points", array(map("latitude", 39.9, "longitude", 116.4, "weight", 4.0), point(39.91, 116.41)),
                "gradientColors", array("#00FF00", "#FF0000"), "gradientStartPoints", array(0.2, 1.0))), 0);
        List<Circle> spots = inner.getCircles();
        assertEquals(2, spots.size());
        assertEquals(Color.argb(128, 255, 0, 0), spots.get(0).getFillColor());
        assertEquals(Color.argb(128, 0, 255, 0), spots.get(1).getFillColor());
        assertTrue(spots.get(0).getRadius() > 0);

        ((ViewGroupManager) managers.get("MRNMapView")).removeViewAt(mapView, 0);
        assertTrue(inner.getCircles().isEmpty());
    }
}
