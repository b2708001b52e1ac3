package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.meituan.android.common.statistics.gesture.GestureTrack;
import com.meituan.android.common.statistics.gesture.PathSimplifier;
import com.meituan.android.common.statistics.gesture.TouchPoint;
import com.meituan.android.common.statistics.pageinfo.PageHistory;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.utils.StatisticsUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's activity callbacks: on resume the activity is entered into the page history and its page view is
 * written, on pause its page disappearance (unless the page turned these off); a swipe on it is written as a
 * gesture event with its path simplified.
 */
public class StatisticsActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /** Points of a gesture path closer than this (px) to the simplified line are dropped. */
    static final int GESTURE_TOLERANCE = 10;

    @Override
    public void onActivityResumed(Activity activity) {
        String key = StatisticsUtils.generatePageInfoKey(activity);
        if (StatisticsManager.isPageIdentifyEnabled(key)) {
            PageHistory.getInstance().enterPage(key, activity.getClass().getName());
        }
        if (StatisticsManager.isAutoPVEnabled(key)) {
            writePageEvent("PV", key, null);
        }
        trackGestures(activity, key);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String key = StatisticsUtils.generatePageInfoKey(activity);
        if (StatisticsManager.isAutoPDEnabled(key)) {
            writePageEvent("PD", key, null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        StatisticsCore.getInstance().flush();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StatisticsManager.forgetPage(StatisticsUtils.generatePageInfoKey(activity));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    private static void writePageEvent(String nm, String key, Map<String, Object> lab) {
        PageInfo page = PageHistory.getInstance().getPage(key);
        StatisticsManager.getPageChannel(key).write(nm, key, page == null ? null : page.getValue(), null, lab, 1);
    }

    /**
     * Puts a recorder in front of the window's callback, once per window.
     */
    private static void trackGestures(Activity activity, final String key) {
        Window window = activity.getWindow();
        final Window.Callback callback = window == null ? null : window.getCallback();
        if (callback == null || Proxy.isProxyClass(callback.getClass())) {
            return;
        }
        final GestureTrack track = new GestureTrack();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("dispatchTouchEvent".equals(method.getName())) {
                            record(track, (MotionEvent) args[0], key);
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
    }

    static void record(GestureTrack track, MotionEvent event, String key) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                track.reset();
                track.startRawX = event.getRawX();
                track.startRawY = event.getRawY();
                track.startTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                track.moveEvents.add(point(event.getRawX(), event.getRawY(), event.getEventTime()));
                break;
            case MotionEvent.ACTION_UP:
                track.endRawX = event.getRawX();
                track.endRawY = event.getRawY();
                track.endTime = event.getEventTime();
                if (track.isValid() && !track.moveEvents.isEmpty()) {
                    writeGesture(track, key);
                }
                track.reset();
                break;
            default:
                break;
        }
    }

    private static void writeGesture(GestureTrack track, String key) {
        List<TouchPoint> path = new ArrayList<>();
        path.add(point(track.startRawX, track.startRawY, track.startTime));
        path.addAll(track.moveEvents);
        path.add(point(track.endRawX, track.endRawY, track.endTime));
        List<List<Number>> points = new ArrayList<>();
        for (TouchPoint p : PathSimplifier.simplify(path, GESTURE_TOLERANCE)) {
            List<Number> xyt = new ArrayList<>();
            xyt.add(p.rawX);
            xyt.add(p.rawY);
            xyt.add(p.timestamp - track.startTime);
            points.add(xyt);
        }
        Map<String, Object> lab = new HashMap<>();
        lab.put("gesture_id", PathSimplifier.nextId());
        lab.put("points", points);
        lab.put("duration", track.endTime - track.startTime);
        writePageEvent("GES", key, lab);
    }

    private static TouchPoint point(float x, float y, long time) {
        TouchPoint p = new TouchPoint();
        p.rawX = x;
        p.rawY = y;
        p.timestamp = time;
        return p;
    }
}
