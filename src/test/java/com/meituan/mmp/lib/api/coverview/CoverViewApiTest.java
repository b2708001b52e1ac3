package com.meituan.mmp.lib.api.coverview;

import static com.meituan.mmp.lib.MmpTestHost.answer;
import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.page.view.RoundedWrapper;
import com.meituan.mmp.lib.utils.ConvertUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * animateCoverView through the bridge, on a cover view laid over the current page.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverViewApiTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Test
    public void aCoverViewIsAnimatedToItsFinalStyle() throws Exception {
        HeraActivity activity = host.launch(new Intent()).get();
        AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        RoundedWrapper label = new RoundedWrapper(activity, new TextView(activity));
        label.setId(12);
        activity.getPageManager().getCurrentPage().getCoverViewManager().getContainer().addView(label);

        bridge(engine).invokeHandler("animateCoverView",
                "{\"viewId\":12,\"duration\":200,\"easing\":\"ease-in\",\"finalStyle\":{\"left\":20,\"opacity\":0.5,\"scaleX\":2}}", "anim");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("{\"errMsg\":\"animateCoverView:ok\"}", answer(engine, "anim"));
        assertEquals(0.5f, label.getAlpha(), 0.01f);
        assertEquals(2f, label.getScaleX(), 0.01f);
        assertEquals(ConvertUtils.dpToPx(20), label.getX(), 0.5f);

        JSONObject missing = new JSONObject(call(engine, "animateCoverView", "{\"viewId\":13,\"finalStyle\":{}}"));
        assertEquals("view not found!", missing.getString("errMsg").replaceAll("^animateCoverView:fail ?", ""));
        assertTrue(new JSONObject(call(engine, "animateCoverView", "{\"finalStyle\":{}}")).getString("errMsg").contains("fail"));
    }
}
