package com.meituan.android.paybase.password.verifypassword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.widgets.keyboard.CustomKeyboardView;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.wallet.WalletInit;
import com.meituan.retail.tide.init.env.PayInitConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the pay screens as a user would: the wallet set up as at start, the screen an intent opens,
 * digits typed on the payment keyboard, the server's answers awaited.
 */
public final class PayPages {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private PayPages() {
    }

    /** The wallet's start task, with the app's pay settings registered as the start does. */
    public static void setUpWallet() {
        Elephant.getInstance().register(new PayInitConfig());
        new WalletInit().init(RuntimeEnvironment.getApplication());
    }

    /** The activity of this app that takes the intent, opened with it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return build((Class<T>) Class.forName(name), intent);
    }

    /** The activity, set up and in front; closeAll() closes it. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().windowFocusChanged(true).get();
    }

    /** Closes the activities the test opened, the last first, so none is left in front for the next test. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).close();
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The screen the activity started for result, opened; its request code in requestCode()[0]. */
    public static <T extends Activity> T openStarted(Activity from, int[] requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (requestCode != null) {
            requestCode[0] = started.requestCode;
        }
        return open(started.intent);
    }

    /** Hands the finished screen's result to the screen that started it. */
    public static void answer(Activity to, Activity finished, int requestCode) {
        shadowOf(to).receiveResult(new Intent(finished, finished.getClass()),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Types on the payment keyboard: a touch down and up on each key. */
    public static void type(Activity page, String keys) {
        CustomKeyboardView keyboard = (CustomKeyboardView) page.findViewById(R.id.paybase__keyboard_view);
        for (char c : keys.toCharArray()) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (key.codes[0] == (c == '<' ? Keyboard.KEYCODE_DELETE : c)) {
                    touch(keyboard, MotionEvent.ACTION_DOWN, key);
                    touch(keyboard, MotionEvent.ACTION_UP, key);
                }
            }
            idle();
        }
    }

    private static void touch(View view, int action, Keyboard.Key key) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the animations run their course. */
    public static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main thread until the condition holds (the requests run on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(5);
        }
    }

    /** The first view under root (itself included) showing this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
