// The launcher's device (the host's part): the app's activities as a task stack. Each activity the app starts is
// resolved by the package manager and created, the one below paused and stopped; a finished one is destroyed, its
// result goes back to the activity that asked for it, and the one below is resumed; a service it starts is created and
// given its start command. The main looper runs in step with
// the clock while the app works on its own threads.
package com.meituan.retail.tide.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

final class Device {
    private static final long TICK = 20;
    /** The screen is taken as settled once nothing changed for this long, */
    private static final long QUIET = 1500;
    /** and given up on after this long. */
    private static final long BOUND = 20000;

    final Application app;
    final StubServer server;
    private final List<Page> stack = new ArrayList<>();
    /** The services the app started, running until the app goes. */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The last start id handed to a service. */
    private int startIds;
    private boolean killed;
    /** What happened to the activities since the last report. */
    final List<String> events = new ArrayList<>();

    /** An activity of the task, with who started it for a result. */
    static final class Page {
        final ActivityController<? extends Activity> controller;
        final Page caller;
        final Intent request;
        final int requestCode;
        /** Its requests for a result that no activity of the app serves; `result` answers the last one. */
        final List<Intent> outside = new ArrayList<>();
        /** Its permission request that the system's dialog shows, until `grant` or `deny`. */
        Intent asks;
        boolean resumed = true;
        boolean stopped;

        Page(ActivityController<? extends Activity> controller, Page caller, Intent request, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }

        void pause() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void toBack() {
            pause();
            if (!stopped) {
                controller.saveInstanceState(new Bundle()).stop();
                stopped = true;
            }
        }

        void restart() {
            if (stopped) {
                controller.restart();
                stopped = false;
            }
        }

        void resume() {
            restart();
            if (!resumed) {
                controller.resume();
                resumed = true;
            }
        }
    }

    Device(Application app, StubServer server) {
        this.app = app;
        this.server = server;
    }

    /** The activity in front, or null when the app shows none. */
    Page front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The dialog showing over the front activity, or null. */
    Dialog dialog() {
        Page front = front();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && front != null; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && Screen.activityOf(dialog.getContext()) == front.activity()) {
                return dialog;
            }
        }
        return null;
    }

    /** Starts an activity of the app (or hands the intent out of it), as the system does. */
    void start(Intent intent, int requestCode, Page caller) {
        PackageManager pm = app.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = pm.resolveActivity(intent, 0);
            component = resolved == null ? null
                    : new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        ActivityInfo info = null;
        try {
            info = component == null ? null : pm.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not an activity of the app
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            caller.asks = intent;
            caller.pause();
            events.add("the system asks for permissions (`grant` or `deny`)");
            return;
        }
        if (info == null) {
            boolean waits = requestCode >= 0 && caller != null;
            if (waits) {
                caller.outside.add(intent);
                caller.toBack();
            }
            boolean own = component != null && component.getPackageName().equals(app.getPackageName());
            events.add((own ? "not in the manifest: " : "outside the app: ") + Screen.describe(intent)
                    + (waits ? " (answer: `result <code>`)" : ""));
            return;
        }
        Page existing = null;
        for (Page page : stack) {
            if (page.activity().getClass().getName().equals(info.name)) {
                existing = page;
            }
        }
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || singleTop && existing == front())) {
            while (front() != existing) {
                Page above = front();
                above.controller.get().finish();
                finished(above);
            }
            existing.restart();
            existing.controller.newIntent(intent);
            existing.resume();
            events.add(simpleName(info.name) + " gets a new intent: "
                    + Screen.describe(new Intent(intent).setComponent(null)));
            return;
        }
        Page below = front();
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest declares " + info.name + ", which the app lacks", e);
        }
        events.add(simpleName(info.name) + " <- " + Screen.describe(new Intent(intent).setComponent(null)));
        Page page = new Page(Robolectric.buildActivity(type, new Intent(intent).setComponent(component)),
                caller, intent, requestCode);
        stack.add(page);
        page.controller.setup();
        if (below != null) {
            below.toBack();
        }
    }

    /** Answers a page's request for a result, as the activity it started does when it finishes. */
    void answer(Page page, Intent request, int code, Intent data) {
        page.restart();
        shadowOf(page.activity()).receiveResult(request, code, data);
        if (page == front()) {
            page.resume();
        }
    }

    /** Runs the app for at least this long, then until its screen has settled (within a bound). */
    void settle(long atLeast) {
        long start = System.currentTimeMillis();
        long changed = start;
        String seen = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
            follow();
            sleep(TICK);
            String state = state();
            long now = System.currentTimeMillis();
            if (!state.equals(seen)) {
                seen = state;
                changed = now;
            }
            if (now - start >= atLeast && now - changed >= QUIET) {
                return;
            }
            if (now - start >= atLeast + BOUND) {
                events.add("(still busy after " + BOUND / 1000 + " s)");
                return;
            }
        }
    }

    /** Runs the app until the condition holds (within the bound); false if it never did. */
    boolean until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + BOUND;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
            follow();
            sleep(TICK);
        }
        return condition.call();
    }

    /** Takes the activities the app started since, and the ones it finished. */
    private void follow() {
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Page starter = front();
        for (ShadowActivity.IntentForResult next;
                (next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; ) {
            start(next.intent, next.requestCode, next.requestCode >= 0 ? starter : null);
        }
        shadowOf(app).clearNextStartedActivities();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            startService(service);
        }
        if (!killed && ShadowProcess.wasKilled(Process.myPid())) {
            killed = true;
            events.add("the app killed its process (a device starts it anew)");
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity().isFinishing()) {
                finished(stack.get(i));
            }
        }
    }

    /** Creates a service of the app and hands it the start command, as the system does. */
    private void startService(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved == null) {
            events.add("no such service: " + Screen.describe(intent));
            return;
        }
        try {
            for (ServiceController<? extends Service> running : services) {
                if (running.get().getClass().getName().equals(resolved.serviceInfo.name)) {
                    running.get().onStartCommand(intent, 0, ++startIds);
                    events.add(simpleName(resolved.serviceInfo.name) + " gets a new start command");
                    return;
                }
            }
            ServiceController<? extends Service> service = Robolectric.buildService(
                    Class.forName(resolved.serviceInfo.name).asSubclass(Service.class), intent).create();
            services.add(service);
            service.startCommand(0, ++startIds);
            events.add(simpleName(resolved.serviceInfo.name) + " started");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest declares " + resolved.serviceInfo.name + ", which the app lacks", e);
        }
    }

    /** Destroys a finished activity; its result goes back to its caller, and the one below comes to the front. */
    private void finished(Page page) {
        boolean wasFront = page == front();
        page.pause();
        stack.remove(page);
        Page below = front();
        if (wasFront && below != null) {
            below.restart();
        }
        String name = page.activity().getClass().getSimpleName();
        if (page.requestCode >= 0 && page.caller != null && stack.contains(page.caller)) {
            ShadowActivity finished = shadowOf(page.activity());
            page.caller.restart();
            shadowOf(page.caller.activity()).receiveResult(page.request, finished.getResultCode(),
                    finished.getResultIntent());
            events.add(name + " answers " + page.caller.activity().getClass().getSimpleName() + ": "
                    + Screen.result(finished.getResultCode(), finished.getResultIntent()));
        }
        if (wasFront && below != null) {
            below.resume();
        }
        if (!page.stopped) {
            page.controller.stop();
        }
        page.controller.destroy();
        events.add(name + " finished");
    }

    /** Finishes what is still open, as the app goes away. */
    void close() {
        while (front() != null) {
            Page page = front();
            page.activity().finish();
            finished(page);
        }
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user sees: the front activity, its dialog, and what it waits for. */
    String screen() {
        Page front = front();
        Dialog dialog = dialog();
        return front == null ? "" : System.identityHashCode(front.activity()) + "/"
                + (dialog == null ? "" : System.identityHashCode(dialog)) + "/" + front.outside.size() + "/"
                + System.identityHashCode(front.asks);
    }

    private String state() {
        return stack.size() + "/" + screen() + "/" + ShadowToast.shownToastCount() + "/" + server.received().size();
    }

    static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
