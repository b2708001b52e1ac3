// The launcher's steps, one a line: what a user does on the device (grant, deny, type, click, back, wait,
// notification), what reaches the app from outside (open, broadcast, result) and what a page's JS calls
// (call mmp|web|rn). Ids are resource names.
package com.meituan.retail.tide.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.service.JsRuntimeServiceEngine;
import com.meituan.mmp.lib.web.JsBridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Steps {
    /** A step that can't be done on the screen as it is. */
    static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static final Pattern ARGUMENT = Pattern.compile("([^\\s=\"]+)=(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S*))");
    private final Device device;
    private int calls;
    /** How to read the answer of each call still to come (null until it came), with the call's name. */
    private final Map<Callable<String>, String> pending = new LinkedHashMap<>();
    /** This step's call. */
    private Callable<String> called;

    Steps(Device device) {
        this.device = device;
    }

    String launch(Intent intent) {
        device.start(intent, -1, null);
        device.settle(0);
        return "";
    }

    String run(String step) throws Exception {
        try {
            play(step);
        } catch (NumberFormatException e) {
            throw new Refused("not a number: " + e.getMessage());
        }
        return answers();
    }

    private void play(String step) throws Exception {
        String[] words = step.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "grant":
            case "deny":
                answer(words[0].equals("grant"));
                break;
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                View field = find(parts[0]);
                if (!(field instanceof TextView)) {
                    throw new Refused(parts[0] + " is no text field");
                }
                field.requestFocus();
                ((TextView) field).setText(parts.length > 1 ? parts[1] : "");
                break;
            }
            case "click":
                if (!tapKey(rest)) {
                    click(find(rest));
                }
                break;
            case "notification":
                notification(unquote(rest.trim()));
                break;
            case "back":
                back();
                break;
            case "wait":
                device.settle(Long.parseLong(rest.trim()));
                return;
            case "open":
                device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(rest.trim())).setPackage(device.app.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
                break;
            case "broadcast": {
                String[] parts = rest.split("\\s+", 2);
                device.app.sendBroadcast(extras(new Intent(parts[0]).setPackage(device.app.getPackageName()),
                        parts.length > 1 ? parts[1] : ""));
                break;
            }
            case "result":
                result(rest);
                break;
            case "call": {
                String[] parts = rest.split("\\s+", 3);
                String json = parts.length > 2 ? parts[2] : "";
                if (parts.length < 2) {
                    throw new Refused("call mmp|web|rn <name> <json>");
                } else if (parts[0].equals("mmp")) {
                    await(step, callMmp(parts[1], json.isEmpty() ? "{}" : json));
                } else if (parts[0].equals("web")) {
                    await(step, callWeb(parts[1], json.isEmpty() ? "{}" : json));
                } else if (parts[0].equals("rn")) {
                    await(step, callRn(parts[1], json.isEmpty() ? "[]" : json));
                } else {
                    throw new Refused("call mmp|web|rn, not " + parts[0]);
                }
                break;
            }
            default:
                throw new Refused("no such step: " + words[0]);
        }
        device.settle(0);
    }

    /** Runs the app until the call's answer comes or the screen changes (the answer may wait for the user). */
    private void await(String step, Callable<String> answer) throws Exception {
        String screen = device.screen();
        device.until(() -> answer.call() != null || !device.screen().equals(screen));
        String[] words = step.split("\\s+", 4);
        pending.put(answer, String.join(" ", Arrays.copyOf(words, Math.min(3, words.length))));
        called = answer;
    }

    /** The answers that came: this step's call's, and, named by their call, earlier calls' that came now. */
    private String answers() throws Exception {
        List<String> lines = new ArrayList<>();
        for (Iterator<Map.Entry<Callable<String>, String>> calls = pending.entrySet().iterator(); calls.hasNext(); ) {
            Map.Entry<Callable<String>, String> call = calls.next();
            String answer = call.getKey().call();
            if (answer != null) {
                lines.add(call.getKey() == called ? answer : "(" + call.getValue() + ") " + answer);
                calls.remove();
            } else if (call.getKey() == called) {
                lines.add("(none yet)");
            }
        }
        called = null;
        return String.join("\n", lines);
    }

    private Device.Page front() throws Refused {
        Device.Page front = device.front();
        if (front == null) {
            throw new Refused("the app shows no activity");
        }
        return front;
    }

    /** Answers the front activity's pending permission request, as the system's permission dialog does. */
    private void answer(boolean grant) throws Refused {
        Device.Page front = front();
        Intent asks = front.asks;
        if (asks == null) {
            throw new Refused("no permission request is pending");
        }
        front.asks = null;
        String[] permissions = asks.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(device.app).grantPermissions(permissions);
        } else {
            shadowOf(device.app).denyPermissions(permissions);
        }
        device.answer(front, asks, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The front window's views: a dialog's, when one shows over the activity. */
    private View root() throws Refused {
        Dialog dialog = device.dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front().activity().getWindow().getDecorView();
    }

    private static boolean quoted(String target) {
        return target.length() > 1 && target.startsWith("\"") && target.endsWith("\"");
    }

    private static String unquote(String target) {
        return quoted(target) ? target.substring(1, target.length() - 1) : target;
    }

    /** A view of the front window by id name or, quoted, by its text. */
    private View find(String target) throws Refused {
        View root = root();
        target = target.trim();
        View found = quoted(target) ? withText(root, unquote(target)) : root.findViewById(id(target));
        if (found == null || !found.isShown()) {
            throw new Refused(target + " is not shown in the front window"
                    + (device.dialog() != null ? " (a dialog)" : ""));
        }
        return found;
    }

    /** Taps a shown keyboard's key (drawn, no view each) by its quoted label, where no view shows that text. */
    private boolean tapKey(String target) throws Refused {
        target = target.trim();
        View root = root();
        if (!quoted(target) || withText(root, unquote(target)) != null) {
            return false;
        }
        KeyboardView keyboard = shown(root, KeyboardView.class);
        for (Keyboard.Key key : keyboard == null || keyboard.getKeyboard() == null ? new ArrayList<Keyboard.Key>()
                : keyboard.getKeyboard().getKeys()) {
            if (key.label != null && unquote(target).contentEquals(key.label)) {
                if (!tap(keyboard, keyboard.getPaddingLeft() + key.x + key.width / 2f,
                        keyboard.getPaddingTop() + key.y + key.height / 2f)) {
                    throw new Refused("the key " + target + " takes no tap");
                }
                return true;
            }
        }
        return false;
    }

    private int id(String name) throws Refused {
        int id = device.app.getResources().getIdentifier(name, "id", device.app.getPackageName());
        if (id == 0) {
            id = device.app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new Refused("no id named " + name);
        }
        return id;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap: on the view, or on the nearest clickable view around it; in a list's row that isn't clickable itself, the
     * list's item click for that row; else a touch at its centre, for views that take touches.
     */
    private static void click(View view) throws Refused {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            if (position == AdapterView.INVALID_POSITION || !list.isEnabled()
                    || list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
                throw new Refused("nothing to click there");
            }
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        if (target.isClickable()) {
            if (!target.isEnabled()) {
                throw new Refused("nothing to click there");
            }
            target.performClick();
            return;
        }
        if (!tap(view, view.getWidth() / 2f, view.getHeight() / 2f)) {
            throw new Refused("nothing to click there");
        }
    }

    /** A touch, down and up, at a point of the view, through its window as a finger gives it; true if one took it. */
    private static boolean tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        boolean taken = false;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            taken |= view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        return taken;
    }

    /** Taps a shown notification by its title, as the shade does: its content intent is sent, an auto-cancel one goes. */
    private void notification(String title) throws Exception {
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            if (title.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                if (notification.contentIntent == null) {
                    throw new Refused("the notification " + title + " does nothing when tapped");
                }
                notification.contentIntent.send();
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(shown.getTag(), shown.getId());
                }
                return;
            }
        }
        throw new Refused("no notification titled " + title + " is shown");
    }

    private void back() throws Refused {
        Dialog dialog = device.dialog();
        Device.Page front = front();
        if (!front.outside.isEmpty()) {
            device.answer(front, front.outside.remove(front.outside.size() - 1), Activity.RESULT_CANCELED, null);
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            front.activity().onBackPressed();
        }
    }

    /** Answers the front activity's last request that went out of the app, as the screen it started would. */
    private void result(String rest) throws Refused {
        Device.Page front = front();
        if (front.outside.isEmpty()) {
            throw new Refused("the front activity waits for no result");
        }
        String[] parts = rest.trim().split("\\s+", 2);
        int code = parts[0].equalsIgnoreCase("ok") ? Activity.RESULT_OK
                : parts[0].equalsIgnoreCase("canceled") ? Activity.RESULT_CANCELED : Integer.parseInt(parts[0]);
        Intent data = extras(new Intent(), parts.length > 1 ? parts[1] : "");
        device.answer(front, front.outside.remove(front.outside.size() - 1), code, data);
    }

    /** k=v pairs as extras: whole numbers as int, true/false as boolean, the rest (and "quoted" values) as text; data= is the intent's data. */
    private static Intent extras(Intent intent, String pairs) {
        Matcher matcher = ARGUMENT.matcher(pairs);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2) != null ? matcher.group(2).replaceAll("\\\\(.)", "$1") : matcher.group(3);
            if (key.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (matcher.group(2) == null && value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (matcher.group(2) == null && value.matches("true|false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** A mini-program API, through the service's bridge (the JS global MMPBridge), as the service's JS calls it. */
    private Callable<String> callMmp(String api, String json) throws Exception {
        String appId = front().activity().getIntent().getStringExtra("appId");
        AppEngine engine = appId == null ? null : AppEngineRegistry.getEngine(appId);
        JsRuntimeServiceEngine service = engine == null ? null : (JsRuntimeServiceEngine) engine.getPackageLoader().getServiceEngine();
        JsBridge bridge = service == null || service.getRuntime() == null ? null
                : (JsBridge) service.getRuntime().getBinding("MMPBridge");
        if (bridge == null) {
            throw new Refused("the front activity runs no mini-program service");
        }
        String key = "launcher" + (++calls);
        String inline = bridge.invokeHandler(api, json, key);
        String marker = "invokeCallbackHandler(\"" + key + "\", ";
        return () -> {
            if (inline != null) {
                return inline;
            }
            for (String script : service.getRuntime().getScripts()) {
                if (script.contains(marker)) {
                    return script.substring(script.indexOf(marker) + marker.length(), script.length() - 1);
                }
            }
            return null;
        };
    }

    /** A bridge call from the front web page, through its prompt as the bridge's JS sends it. */
    private Callable<String> callWeb(String method, String json) throws Exception {
        WebView web = shown(front().activity().getWindow().getDecorView(), WebView.class);
        if (web == null || shadowOf(web).getWebChromeClient() == null) {
            throw new Refused("the front activity shows no web page");
        }
        String id = "launcher" + (++calls);
        String prompt = "js://_?method=" + Uri.encode(method) + "&args=" + Uri.encode(json) + "&callbackId=" + id;
        if (!shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), prompt, "",
                new JsPromptResult(result -> { }))) {
            throw new Refused("the page takes no bridge calls");
        }
        String marker = "(" + JSONObject.quote(id) + ",";
        return () -> {
            String js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
            return js.contains(marker) ? js.substring(js.indexOf(marker) + marker.length(), js.length() - 1) : null;
        };
    }

    /** The first shown view of the type in the window's views. */
    private static <T extends View> T shown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A native module method, through the front React Native page's module registry, as its JS calls it. */
    private Callable<String> callRn(String target, String json) throws Exception {
        Activity activity = front().activity();
        if (!(activity instanceof MRNBaseActivity) || ((MRNBaseActivity) activity).getPage() == null
                || ((MRNBaseActivity) activity).getPage().getInstance() == null) {
            throw new Refused("the front activity shows no React Native page");
        }
        int dot = target.lastIndexOf('.');
        if (dot < 0) {
            throw new Refused("call rn <module>.<method> <json>, not " + target);
        }
        Object answer = ((MRNBaseActivity) activity).getPage().getInstance().getNativeModules()
                .call(target.substring(0, dot), target.substring(dot + 1), json);
        if (!(answer instanceof Promise)) {
            return () -> new Gson().toJson(answer);
        }
        Promise promise = (Promise) answer;
        return () -> !promise.isSettled() ? null : promise.isRejected()
                ? "rejected " + promise.getCode() + ": " + promise.getMessage() : new Gson().toJson(promise.getValue());
    }
}
