package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.core.MapViewImpl;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapContainer;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A vendor-neutral map of type 3 (the self-rendered map) in an activity, as a page shows it, and
 * the touches a user makes on it.
 */
final class MapTestHost {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final MapContainer container = new MapContainer(activity, 3, Platform.NATIVE, null);
    final MTMap map;

    MapTestHost() {
        container.getMapView().onCreate(null);
        activity.setContentView(container);
        container.getMapView().onStart();
        container.getMapView().onResume();
        idle(10);
        map = container.getMap();
    }

    /** The self-rendered map under the wrapper, for what the wrapper doesn't offer. */
    Map inner() {
        return ((MapView) container.getChildAt(0)).getMap();
    }

    NativeMap nativeMap() {
        return ((MapViewImpl) ((MapView) container.getChildAt(0)).getChildAt(0)).getNativeMap();
    }

    PointF screen(double lat, double lng) {
        return inner().getProjection().toScreenLocation(new com.meituan.mtmap.mtsdk.api.model.LatLng(lat, lng));
    }

    float centerX() {
        return container.getWidth() / 2f;
    }

    float centerY() {
        return container.getHeight() / 2f;
    }

    void destroy() {
        container.getMapView().onDestroy();
        idle(10);
    }

    /**
     * Runs the main looper for the given time. The camera's idle check reads the wall clock, so a
     * little real time passes too.
     */
    static void idle(long ms) {
        try {
            Thread.sleep(Math.min(ms, 80));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits (up to 10 s) for work on other threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void touch(long down, long time, int action, float x, float y) {
        container.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(t, t + 30, MotionEvent.ACTION_UP, x, y);
        idle(400);
    }

    void doubleTap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(t, t + 30, MotionEvent.ACTION_UP, x, y);
        touch(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(t + 100, t + 130, MotionEvent.ACTION_UP, x, y);
        idle(400);
    }

    /** One finger from (x0, y0) to (x1, y1) in the given time; a long press first when hold is set. */
    void drag(float x0, float y0, float x1, float y1, long duration, boolean hold) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, x0, y0);
        long start = t;
        if (hold) {
            idle(700);
            start = SystemClock.uptimeMillis();
        }
        for (int i = 1; i <= 5; i++) {
            touch(t, start + duration * i / 5, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(t, start + duration + 10, MotionEvent.ACTION_UP, x1, y1);
        idle(400);
    }

    /** Two fingers from their first to their last positions ({x0, y0, x1, y1} each), in steps. */
    void twoFingers(float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, from[0], from[1]);
        container.dispatchTouchEvent(two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        float[] at = from;
        for (int i = 1; i <= 5; i++) {
            at = new float[4];
            for (int k = 0; k < 4; k++) {
                at[k] = from[k] + (to[k] - from[k]) * i / 5;
            }
            container.dispatchTouchEvent(two(t, t + 10 + 50 * i, MotionEvent.ACTION_MOVE, at));
        }
        container.dispatchTouchEvent(two(t, t + 400, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at));
        touch(t, t + 410, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(400);
    }

    private static MotionEvent two(long down, long time, int action, float[] at) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[2 * i];
            coords[i].y = at[2 * i + 1];
        }
        return MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
