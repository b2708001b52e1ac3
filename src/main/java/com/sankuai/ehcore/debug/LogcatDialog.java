/*
 * In-app log viewer: appendLog collects text into a static buffer, and show opens one shared
 * dialog, sized to 90% by 80% of the screen, that shows the buffer as selectable text. The buffer
 * is read only when a dialog is created, so text appended later appears only in a newly built
 * dialog.
 */
package com.sankuai.ehcore.debug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sankuai.ehcore.R;

public class LogcatDialog extends Dialog {

    private static LogcatDialog instance;
    private static StringBuilder logBuffer = new StringBuilder();

    public LogcatDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ehcore_debug_logcat);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager m = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        params.width = (int) (screenWidth * 0.9);
        params.height = (int) (screenHeight * 0.8);
        getWindow().setAttributes(params);

        TextView logTextView = (TextView) findViewById(R.id.debug_tv_log);
        logTextView.setTextIsSelectable(true);
        logTextView.setText(logBuffer.toString());
    }

    public static void show(Context context) {
        Activity activity = instance == null ? null : instance.getOwnerActivity();
        // A new dialog is built when none is kept or its owner activity is destroyed or finishing;
        // with no owner activity, the kept one is reused.
        if (instance == null || activity != null && (activity.isDestroyed() || activity.isFinishing())) {
            instance = new LogcatDialog(context);
            instance.setOnDismissListener(DismissListenerFactory.create());
        }

        instance.show();
    }

    /**
     * Dropping the reference makes the next show build a fresh dialog that reads the buffer again.
     */
    static void onInstanceDismissed(DialogInterface dialog) {
        instance = null;
    }

    public static void appendLog(String logString) {
        logBuffer.append("\n\n").append(logString);
    }

    /**
     * Only a showing dialog is dismissed and dropped; a kept but hidden one stays and will still
     * display its old text when shown again.
     */
    public static void clearLog() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }
        logBuffer.delete(0, logBuffer.length());
    }
}
