package com.meituan.mmp.lib.api.coverview;

import static com.meituan.mmp.lib.MmpTestHost.answer;
import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.page.coverview.CoverViewManager;
import com.meituan.mmp.lib.page.view.RoundedWrapper;
import com.meituan.mmp.lib.utils.ConvertUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A text cover view over the current page through the bridge: inserted, touched, animated by
 * animateCoverView, updated and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverViewApiTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Test
    public void aCoverViewIsInsertedTouchedAnimatedToItsFinalStyleAndRemoved() throws Exception {
        HeraActivity activity = host.launch(new Intent()).get();
        AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        assertEquals("{\"errMsg\":\"insertTextView:ok\"}", call(engine, "insertTextView",
                "{\"viewId\":12,\"content\":\"Sale\",\"style\":{\"left\":10,\"top\":30,\"width\":80,\"height\":20,\"color\":\"#ff0000\"}}"));
        CoverViewManager views = activity.getPageManager().getCurrentPage().getCoverViewManager();
        RoundedWrapper label = views.findViewById(12);
        assertEquals("Sale", label.getWrappedView(TextView.class).getText().toString());
        assertEquals(ConvertUtils.dpToPx(30), label.getY(), 0.5f);
        assertEquals(ConvertUtils.dpToPx(80), label.getLayoutParams().width);

        // a touch on it reaches the page
        long t = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor("touch", () -> !scripts(engine, "onTouchStart").isEmpty());
        assertEquals("12", eventData(scripts(engine, "onTouchStart").get(0)).getJSONObject("data").getString("id"));

        bridge(engine).invokeHandler("animateCoverView",
                "{\"viewId\":12,\"duration\":200,\"easing\":\"ease-in\",\"finalStyle\":{\"left\":20,\"opacity\":0.5,\"scaleX\":2}}", "anim");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("{\"errMsg\":\"animateCoverView:ok\"}", answer(engine, "anim"));
        assertEquals(0.5f, label.getAlpha(), 0.01f);
        assertEquals(2f, label.getScaleX(), 0.01f);
        assertEquals(ConvertUtils.dpToPx(20), label.getX(), 0.5f);

        assertEquals("{\"errMsg\":\"updateTextView:ok\"}", call(engine, "updateTextView", "{\"viewId\":12,\"content\":\"Sold out\"}"));
        assertEquals("Sold out", label.getWrappedView(TextView.class).getText().toString());
        assertEquals("{\"errMsg\":\"removeTextView:ok\"}", call(engine, "removeTextView", "{\"viewId\":12}"));
        assertNull(views.findViewById(12));

        JSONObject missing = new JSONObject(call(engine, "animateCoverView", "{\"viewId\":12,\"finalStyle\":{}}"));
        assertEquals("view not found!", missing.getString("errMsg").replaceAll("^animateCoverView:fail ?", ""));
        assertTrue(new JSONObject(call(engine, "animateCoverView", "{\"finalStyle\":{}}")).getString("errMsg").contains("fail"));
    }
}
