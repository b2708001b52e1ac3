package com.meituan.mmp.lib.map;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.widget.internal.RoundRectDrawable;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mini-program's map component on a page: the map of the app's type, its region events,
 * camera moves, the host's location feed, marker path animation and callouts.
 */
@RunWith(RobolectricTestRunner.class)
public class MapView2Test {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private Activity activity;
    private MapView2 view;
    private final List<String> regions = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MapView2(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();
        view.setUpRegionChangeListener(new RegionChangeListener() {
            @Override
            public void onRegionChange(MapStatus status, boolean fromGesture) {
            }

            @Override
            public void onRegionChangeEnd(MapStatus status, boolean fromGesture) {
                regions.add(status.zoom + " " + status.tilt + " " + status.bearing + (fromGesture ? " gesture" : ""));
            }
        });
    }

    @Test
    public void cameraMovesEndWithTheirZoomTiltAndBearingAndADragIsAGesture() {
        view.moveCamera(31.23f, 121.47f, 15, 30, 45);
        view.rotateMap(90);
        view.setSkew(10);
        assertEquals("[15.0 30.0 45.0, 15.0 30.0 90.0, 15.0 10.0 90.0]", regions.toString());

        View map = view.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 260, 340, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 260, 340, 0));
        assertEquals("15.0 10.0 90.0 gesture", regions.get(3));
    }

    @Test
    public void theHostsFixesShowAsMyLocationUntilThePageLeaves() {
        final List<LocationListener2> listening = new ArrayList<>();
        host.locationProvider = new LocationProvider() {
            @Override
            public void start(LocationListener2 listener, String type) {
                assertEquals("wgs84", type);
                listening.add(listener);
            }

            @Override
            public void stop() {
                listening.clear();
            }
        };
        view.getMap().initController(true);
        view.startLocationUpdates();
        view.startLocationUpdates();
        assertEquals(1, listening.size());

        Location fix = new Location("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        listening.get(0).onLocationResult(1, null, "no fix");
        assertNull(view.getTag());
        listening.get(0).onLocationResult(0, fix, null);
        assertEquals(new LatLng(31.2, 121.5), view.getTag());

        // Leaving the page stops the feed.
        activity.setContentView(new View(activity));
        assertEquals(0, listening.size());
    }

    @Test
    public void aMarkerFollowsItsPathAndItsCalloutTakesThePagesStyle() {
        MarkerWrapper marker = view.getMap().addMarker(new MarkerOptions2().setPosition(new LatLng(31.0, 121.0)));
        LinkedList<MarkerAnimator.Segment> path = new LinkedList<>();
        for (double[] leg : new double[][]{{31.0, 121.0, 31.0, 121.2}, {31.0, 121.2, 31.2, 121.2}}) {
            MarkerAnimator.Segment segment = new MarkerAnimator.Segment();
            segment.startLatitude = leg[0];
            segment.startLongitude = leg[1];
            segment.endLatitude = leg[2];
            segment.endLongitude = leg[3];
            segment.duration = 1000;
            path.add(segment);
        }
        // the path's animation, seeked as its frames would play it
        MarkerAnimator animator = new MarkerAnimator(path, marker, view);
        animator.animatorSet.setCurrentPlayTime(500);
        assertEquals(31.0, marker.getPosition().latitude, 1e-6);
        assertEquals(121.1, marker.getPosition().longitude, 1e-3);
        animator.animatorSet.setCurrentPlayTime(2000);
        assertEquals(31.2, marker.getPosition().latitude, 1e-6);
        assertEquals(121.2, marker.getPosition().longitude, 1e-6);

        LinearLayout callout = (LinearLayout) new CalloutViewFactory().createCallout(
                "{\"content\":\"Shop\",\"color\":\"#ff000080\",\"bgColor\":\"#00ff00\",\"borderRadius\":6,\"padding\":4}", activity);
        TextView text = (TextView) callout.getChildAt(0);
        assertEquals("Shop", text.getText().toString());
        assertEquals(Color.argb(0x80, 0xff, 0, 0), text.getCurrentTextColor());
        assertEquals(Color.GREEN, ((RoundRectDrawable) callout.getBackground()).paint.getColor());
        assertEquals(6, ((RoundRectDrawable) callout.getBackground()).radius, 0);
        assertNull(new CalloutViewFactory().createCallout("not json", activity));
    }
}
