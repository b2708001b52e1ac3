// The launcher's steps, one a line: what a user does on the device (grant, deny, type, click, back, wait), what reaches
// the app from outside (open, broadcast, result) and what a page's JS calls (call mmp|web|rn). Ids are resource names.
package com.meituan.retail.tide.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.service.a;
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
                click(find(rest));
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

    /** A view of the front window (a dialog's, when one shows over the activity) by id name or, quoted, by its text. */
    private View find(String target) throws Refused {
        Dialog dialog = device.dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : front().activity().getWindow().getDecorView();
        target = target.trim();
        boolean byText = target.length() > 1 && target.startsWith("\"") && target.endsWith("\"");
        View found = byText ? withText(root, target.substring(1, target.length() - 1)) : root.findViewById(id(target));
        if (found == null || !found.isShown()) {
            throw new Refused(target + " is not shown in the front window" + (dialog != null ? " (a dialog)" : ""));
        }
        return found;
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

    /** A tap: on the view, or on the nearest clickable view around it; else a touch at its centre, for views that take touches. */
    private static void click(View view) throws Refused {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.isClickable()) {
            if (!target.isEnabled()) {
                throw new Refused("nothing to click there");
            }
            target.performClick();
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        boolean taken = false;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f, 0);
            taken |= view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        if (!taken) {
            throw new Refused("nothing to click there");
        }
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
        Activity activity = front().activity();
        AppEngine engine = AppEngineRegistry.getEngine(activity.getIntent().getStringExtra("appId"));
        a service = engine == null ? null : (a) engine.getPackageLoader().getServiceEngine();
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
        WebView web = webView(front().activity().getWindow().getDecorView());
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

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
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
