// Stand-in for React Native's NativeGestureUtil. It tells JS that a native view took over a touch stream; with no
// JS touch handling here there is nothing to cancel.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class NativeGestureUtil {
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
    }
}
