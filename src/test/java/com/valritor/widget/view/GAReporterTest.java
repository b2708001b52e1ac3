package com.valritor.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.StatisticsManagerTest;
import com.meituan.android.common.statistics.dispatcher.DispatchManager;
import com.meituan.android.common.statistics.dispatcher.EventFilter;
import com.meituan.android.common.statistics.dispatcher.EventListener;
import com.meituan.retail.c.android.base.R;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;
import com.valritor.judas.expose.ExposeActivity;
import com.valritor.judas.interfaces.ParamProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GAReporterTest {

    /** A page whose views are tracked: one banner with a view bid and a click bid, as a layout would declare it. */
    public static class TrackedActivity extends Activity implements ExposeActivity {
        NovaLinearLayout banner;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            banner = new NovaLinearLayout(this, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.maicai_base_cid, "c_home").addAttribute(R.attr.maicai_base_bid, "b_banner")
                    .addAttribute(R.attr.maicai_base_clickBid, "b_banner_click").build());
            LinearLayout root = new LinearLayout(this);
            root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            setContentView(root);
        }
    }

    @Test
    public void aPagesViewsAreExposedAfterHalfASecondAndClicksAreReported() throws Exception {
        StatisticsManager.init(RuntimeEnvironment.getApplication(), StatisticsManagerTest.environment("42"));
        TraceReporter.getInstance().setChannel(StatisticsManager.getChannel("shop"));
        final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        DispatchManager.getInstance().register(new EventFilter(null, null, null,
                new HashSet<>(Arrays.asList("b_banner", "b_banner_click")), null, null, null), new EventListener() {
            @Override
            public void onEvent(JSONObject event) {
                events.add(event);
            }
        });
        GAReporter.getInstance().init(RuntimeEnvironment.getApplication(), new ParamProcessor() {
            @Override
            public void process(Map params) {
                params.put("environment", "test");
            }
        });

        TrackedActivity page = Robolectric.buildActivity(TrackedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        JSONObject view = events.poll(5, TimeUnit.SECONDS).getJSONObject("evs");
        assertEquals("MV", view.getString("nm"));
        assertEquals("c_home", view.getString("val_cid"));
        assertEquals("test", view.getJSONObject("val_lab").getString("environment"));

        page.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        page.banner.performClick();
        JSONObject click = events.poll(5, TimeUnit.SECONDS).getJSONObject("evs");
        assertEquals("MC", click.getString("nm"));
        assertEquals("b_banner_click", click.getString("val_bid"));
    }
}
