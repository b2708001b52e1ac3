// Stand-in for the UI kit's SnackbarToast (outside code): a rounded bar with an optional icon and a message
// (R.id.snackbar_text), shown at the bottom of the screen as a toast with that view.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarToast {
    private final Activity activity;
    private final LinearLayout view;
    private final GradientDrawable background = new GradientDrawable();
    private final int duration;

    /** duration: -1 short, anything else long. */
    public SnackbarToast(Activity activity, String text, int duration) {
        this.activity = activity;
        this.duration = duration;
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        background.setColor(Color.DKGRAY);
        view.setBackground(background);
        TextView message = new TextView(activity);
        message.setId(R.id.snackbar_text);
        message.setTextColor(Color.WHITE);
        message.setText(text);
        view.addView(message);
    }

    public SnackbarToast setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public SnackbarToast setCornerRadius(float radius) {
        background.setCornerRadius(radius);
        return this;
    }

    public View getView() {
        return view;
    }

    /** The icon goes before the message. */
    public SnackbarToast setIcon(View icon) {
        view.addView(icon, 0);
        return this;
    }

    public void show() {
        android.widget.Toast toast = new android.widget.Toast(activity);
        toast.setView(view);
        toast.setDuration(duration == -1 ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, view.getPaddingBottom() * 4);
        toast.show();
    }
}
