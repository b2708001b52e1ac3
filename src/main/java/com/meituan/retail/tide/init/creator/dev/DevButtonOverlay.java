/*
 * Adds a draggable, semi-transparent "Dev" label to the top right of every activity created after
 * install, except those whose canonical class name contains "DevActivity". A tap opens the
 * developer panel and then any debug panels the current web page offers, while a drag moves the
 * label instead. Only onActivityCreated does any work; the other lifecycle callbacks are empty.
 */
package com.meituan.retail.tide.init.creator.dev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.utils.DevPanelLauncher;
import com.sankuai.ehcore.debug.DebugSettingsFragment;
import com.sankuai.ehcore.debug.LogcatDialog;
import com.sankuai.ehcore.module.core.EhModuleFactory;
import com.sankuai.meituan.android.knb.KnbPageView;

public class DevButtonOverlay {

    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new DevButtonCallbacks());
    }

    private static class DevButtonCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Screens whose canonical class name contains "DevActivity" get no button.
            if (activity.getClass().getCanonicalName().contains("DevActivity")) {
                return;
            }

            View devButton = createDevButton(activity);
            // The decor view is cast to FrameLayout and the button is added straight to it, so it
            // is drawn above the activity's own content. The 400 top and 20 right margins are raw
            // pixels, not dp.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.TOP);
            params.setMargins(0, 400, 20, 0);
            decorView.addView(devButton, params);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @SuppressLint("SetTextI18n")
        private static View createDevButton(@NonNull Activity activity) {
            TextView devButton = new TextView(activity);
            devButton.setTextColor(Color.GREEN);
            devButton.setBackgroundColor(Color.GRAY);
            // Only the background drawable gets alpha 100 of 255; the green text stays opaque.
            devButton.getBackground().setAlpha(100);
            devButton.setPadding(20, 10, 20, 10);
            devButton.setText("Dev");
            devButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // DragTouchListener consumes every touch event, so this listener runs only through its
            // performClick call after a short tap.
            devButton.setOnClickListener(v -> onDevButtonClick(activity, v));
            devButton.setOnTouchListener(new DragTouchListener());
            return devButton;
        }

        /**
         * The developer panel opens first, then the page's own debug panels on the same activity.
         */
        private static void onDevButtonClick(Activity activity, View view) {
            DevPanelLauncher.openDevPanel(activity);
            DevButtonOverlay.handleActivity(activity);
        }

    }

    /**
     * A web page's own debug panels: KNB's (user agent, URL, cookies, switches, offline info) and, for a page
     * EH wraps, EH's switches and log.
     */
    private static void handleActivity(Activity activity) {
        // The settings fragment needs both a module for this activity and a FragmentActivity; it
        // is added over android.R.id.content and put on the back stack, so Back removes it.
        if (EhModuleFactory.getModule(activity) != null && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new DebugSettingsFragment()).addToBackStack(null).commit();
            LogcatDialog.show(activity);
        }
        // This check is independent of the one above, so both sets of panels can open on one tap.
        KnbPageView page = KnbPageView.of(activity);
        if (page != null) {
            page.showDebugDialog();
        }
    }

    /**
     * One instance per button; the fields carry state from ACTION_DOWN to later events of the same
     * gesture.
     */
    static class DragTouchListener implements View.OnTouchListener {
        private float offsetX, offsetY;
        private float startRawX, startRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    // The offset is the finger's distance from the view's left and top edges, kept
                    // during moves. Example: a press at rawX 300 on a view at x 250 gives offset
                    // 50, and moving to rawX 420 sets x to 370.
                    offsetX = event.getRawX() - v.getX();
                    offsetY = event.getRawY() - v.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float newX = event.getRawX() - offsetX;
                    float newY = event.getRawY() - offsetY;
                    v.setX(newX);
                    v.setY(newY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Check if finger didn't move very much to differentiate a tap from a drag
                    if (Math.abs(event.getRawX() - startRawX) <= 50 && Math.abs(event.getRawY() - startRawY) <= 50) {
                        // Example: a release 30 px right and 40 px below the press counts as a
                        // tap, while 60 px on either axis counts as a drag.
                        v.performClick();
                    }
                    break;
            }
            // Returning true claims every event, including ACTION_CANCEL, which falls through the
            // switch unhandled.
            return true;
        }
    }
}
