// The launcher's report after each step: the front activity, its visible texts, the dialog and toast showing, what the
// activities did and a call's answer (whole; other lines are cut to a line); the front window is saved as
// target/screens/NN-<activity>.png, drawn by Robolectric's native graphics.
package com.meituan.retail.tide.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Screen {
    private static final int LINE = 110;
    private final Device device;
    private final File dir;
    private int number;
    private int toasts;
    private int notifications;

    /** A step: what it does; it may answer a line (a call's answer). */
    interface Step {
        String run() throws Exception;
    }

    Screen(Device device, File dir) {
        this.device = device;
        this.dir = dir;
        File[] old = dir.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        dir.mkdirs();
    }

    /** Runs a step and prints what the app shows after it; a failed step ends the run. */
    void report(String title, Step step) throws Exception {
        System.out.printf(Locale.ROOT, "== %02d %s%n", number, title);
        String answer = null;
        AssertionError failed = null;
        try {
            answer = step.run();
        } catch (Steps.Refused e) {
            failed = new AssertionError("step " + number + " (" + title + "): " + e.getMessage());
        }
        Device.Page front = device.front();
        Activity activity = front == null ? null : front.activity();
        Dialog dialog = device.dialog();
        print("front", activity == null ? "none (the app is in the background)"
                : activity.getClass().getSimpleName() + asks(front));
        if (activity != null) {
            print("texts", String.join(" | ", texts(activity.getWindow().getDecorView(), new ArrayList<>()))
                    .replace(device.app.getDataDir().getPath(), "<data>"));
        }
        if (dialog != null) {
            print("dialog", String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast", toast());
        }
        List<Notification> shown = shadowOf((NotificationManager) device.app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : shown.subList(Math.min(notifications, shown.size()), shown.size())) {
            print("notified", notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notifications = shown.size();
        for (String event : device.events) {
            print("started", event);
        }
        device.events.clear();
        for (String line : answer == null ? new String[0] : answer.split("\n")) {
            print("answer", line);
        }
        print("failed", failed == null ? null : failed.getMessage());
        if (activity != null) {
            File png = new File(dir, String.format(Locale.ROOT, "%02d-%s.png", number,
                    activity.getClass().getSimpleName()));
            save(activity, dialog, png);
            print("screen", png.getPath());
        }
        number++;
        if (failed != null) {
            throw failed;
        }
    }

    private static String asks(Device.Page front) {
        StringBuilder more = new StringBuilder();
        if (front.asks != null) {
            more.append("; asks for ");
            for (String permission : front.asks.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                more.append(permission.substring(permission.lastIndexOf('.') + 1)).append(' ');
            }
            more.append("(grant/deny)");
        }
        if (!front.outside.isEmpty()) {
            more.append("; waits for a result of ")
                    .append(describe(front.outside.get(front.outside.size() - 1)));
        }
        return more.toString();
    }

    private static void print(String label, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        String line = text.replaceAll("\\s+", " ").trim();
        System.out.printf(Locale.ROOT, "   %-8s %s%n", label + ":",
                line.length() > LINE && !label.equals("answer") ? line.substring(0, LINE - 3) + "..." : line);
    }

    /** The texts shown in a window, in the order of its views: fields in [brackets], web pages as their URL. */
    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof WebView) {
            into.add("web " + ((WebView) view).getUrl());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            into.add("[" + (field.length() > 0 ? field.getText() : field.getHint() == null ? "" : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast != null && toast.getView() != null) {
            text = String.join(" | ", texts(toast.getView(), new ArrayList<>()));
        }
        return text == null ? "" : text;
    }

    /** Draws the activity's window, and a dialog's window over it, into a PNG. */
    private static void save(Activity activity, Dialog dialog, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Math.round(attributes.dimAmount * 255) << 24);
            }
            View window = dialog.getWindow().getDecorView();
            int vertical = attributes.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            canvas.translate((width - window.getWidth()) / 2f, vertical == Gravity.BOTTOM
                    ? height - window.getHeight() : vertical == Gravity.TOP ? 0 : (height - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bitmap.recycle();
    }

    /** An intent in short: action, data, target and extras. */
    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        if (intent.getAction() != null) {
            text.append(intent.getAction().replaceFirst("^android\\.intent\\.action\\.", "")).append(' ');
        }
        if (intent.getData() != null) {
            text.append(intent.getData()).append(' ');
        }
        if (intent.getComponent() != null) {
            text.append(Device.simpleName(intent.getComponent().getClassName())).append(' ');
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            List<String> pairs = new ArrayList<>();
            for (String key : extras.keySet()) {
                pairs.add(key + "=" + extras.get(key));
            }
            text.append(pairs);
        }
        return text.toString().trim();
    }

    static String result(int code, Intent data) {
        String name = code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED"
                : String.valueOf(code);
        return data == null ? name : name + " " + describe(data);
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
