/*
 * Shows styled SnackbarToast messages and carries a just-shown toast over to the next activity
 * that resumes. Callers fill a ToastParams through its chained setters and call show(activity),
 * which creates the process-wide manager on first use and registers its lifecycle callbacks on the
 * Application. The manager's show records the params as currentToast with a timestamp, then
 * display builds and shows the toast on that activity. When a different activity resumes within
 * 1000 ms of that timestamp, the same params are displayed again there; a later resume clears
 * currentToast.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarToast;

import java.lang.ref.WeakReference;

public final class ToastManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile ToastManager instance;
    /**
     * The last shown toast, kept so a newly resumed activity can show it again.
     */
    private ToastParams currentToast;

    /**
     * The activity serves only to reach its Application; registration happens once, because only
     * one instance is created.
     */
    private ToastManager(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The first caller's activity decides which Application receives the callbacks.
     */
    private static ToastManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager(activity);
                }
            }
        }
        return instance;
    }

    private SnackbarToast buildToast(Activity activity, ToastParams toastParams) {
        String message = toastParams.getMessage();

        SnackbarToast toast
                = new SnackbarToast(activity, message,
                        toastParams.isLong() ? 0 : -1);

        toast.setBackgroundColor(activity.getResources().getColor(R.color.paybase__toast_background_color))
                .setCornerRadius((float) activity.getResources().getDimensionPixelSize(R.dimen.paybase__toast_radius));


        // Only a LinearLayout view is restyled; any other view keeps the plain message with no
        // icon.
        View view = toast.getView();
        //判断是否存在ToastLayout
        if (view instanceof LinearLayout) {

            TextView tvDesc = (TextView) view.findViewById(R.id.snackbar_text);
            if (tvDesc != null) {//set message
                // The text size applies whether or not a detail exists.
                tvDesc.setTextSize(16);
                String desc = toastParams.getDetail();
                // With a detail, the text becomes ToastUtils.formatDetailText of message and
                // detail in paybase__black3; without one, the constructor's message stays.
                if (!TextUtils.isEmpty(desc)) {//如果有描述
                    tvDesc.setText(ToastUtils.formatDetailText(message, toastParams.getDetail(),
                            activity.getResources().getColor(R.color.paybase__black3)));// 设置相应样式
                }
            }
            View icon = null;//set icon
            // Success gets the right icon, exception gets the error icon, and any other or null
            // type gets none.
            if (ToastUtils.ToastType.TOAST_TYPE_SUCCESS == toastParams.getType()) {
                icon = View.inflate(activity, R.layout.paybase__toast_icon_right, null);
            } else if (ToastUtils.ToastType.TOAST_TYPE_EXCEPTION == toastParams.getType()) {
                icon = View.inflate(activity, R.layout.paybase__toast_icon_error, null);
            }
            if (icon != null) {
                toast.setIcon(icon);
            }
        }

        return toast;
    }

    private void show(Activity activity, ToastParams toastParams) {
        // currentToast and the timestamp are set before display so a resume that follows can find
        // them.
        currentToast = toastParams;
        toastParams.setTimestamp(System.currentTimeMillis());
        display(activity, toastParams);
    }

    private void display(Activity activity, ToastParams toastParams) {
        // Weak, so the activity can still be collected; onActivityResumed compares it to skip the
        // activity already showing the toast.
        toastParams.setActivityRef(new WeakReference<Activity>(activity));
        buildToast(activity, toastParams).show();
    }

    /**
     * This field initializer runs before the constructor body, so the callbacks are non-null when
     * registered.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
        }

        public void onActivityDestroyed(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityResumed(Activity activity) {
            if (currentToast != null) {
                long now = System.currentTimeMillis();
                // Example: shown at 5000 ms, another activity resumes at 5600, a gap of 600, so it
                // shows again; a resume at 6200 (gap 1200) clears it, since re-display never
                // resets the timestamp.
                if (Math.abs(now - currentToast.getTimestamp()) <= 1000) {
                    // re-show the toast on a newly resumed activity within one second
                    if (currentToast.getActivityRef() == null
                            || currentToast.getActivityRef().get() != activity) {
                        // display moves activityRef to this activity, so resuming it again does
                        // not repeat the toast.
                        display(activity, currentToast);
                    }
                } else {
                    currentToast = null;
                }
            }
        }

        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }
    };

    /**
     * Chained public setters build the request; the getters are package-private and read only by
     * the manager.
     */
    public static class ToastParams {

        private String message;
        private String detail;
        private ToastUtils.ToastType type;
        private boolean isLong;
        /**
         * Milliseconds, set by the manager's show and left unchanged by re-display.
         */
        private long timestamp;
        private WeakReference<Activity> activityRef;

        String getMessage() {
            return message;
        }

        String getDetail() {
            return detail;
        }

        ToastUtils.ToastType getType() {
            return type;
        }

        long getTimestamp() {
            return timestamp;
        }

        void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        void setActivityRef(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        boolean isLong() {
            return isLong;
        }

        public ToastParams setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastParams setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public ToastParams setType(ToastUtils.ToastType type) {
            this.type = type;
            return this;
        }

        public ToastParams setLong(boolean aLong) {
            isLong = aLong;
            return this;
        }

        /**
         * Creates the shared manager on the first call, then records and shows this toast.
         */
        public void show(Activity activity) {
            ToastManager.getInstance(activity).show(activity, this);
        }
    }
}
