package com.meituan.android.common.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.dispatcher.DispatchManager;
import com.meituan.android.common.statistics.dispatcher.EventFilter;
import com.meituan.android.common.statistics.dispatcher.EventListener;
import com.meituan.android.common.statistics.external.MmpNativeData;
import com.meituan.android.common.statistics.utils.FileUtils;
import com.meituan.android.common.statistics.utils.PreferenceStore;
import com.meituan.android.common.statistics.utils.StatisticsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private Application app;

    /** The app's environment as StatisticsInit hands it over: only the values these tests look at. */
    public static StatisticsEnvironment environment(final String userId) {
        return new StatisticsEnvironment() {
            public String getAppName() { return "tide"; }
            public String getScreenResolution() { return "1080*1920"; }
            public String getLatitude() { return null; }
            public String getLongitude() { return null; }
            public String getChannel() { return null; }
            public String getDeviceId() { return "dev-1"; }
            public String getUserId() { return userId; }
            public String getLoginType() { return "0"; }
            public String getCityId() { return "-1"; }
            public String getLocateCityId() { return null; }
        };
    }

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        // a current quick-report config: nothing to fetch at start
        PreferenceStore.getInstance(app).updateQuickReportTime();
        FileUtils.write(app, "quick", "");
        StatisticsManager.setDefaultChannelName("shop");
        StatisticsManager.init(app, environment("42"));
        app.registerActivityLifecycleCallbacks(new StatisticsActivityCallbacks());
    }

    private static BlockingQueue<JSONObject> listen(EventFilter filter) {
        final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        DispatchManager.getInstance().register(filter, new EventListener() {
            @Override
            public void onEvent(JSONObject event) {
                events.add(event);
            }
        });
        return events;
    }

    private static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    private static JSONObject next(BlockingQueue<JSONObject> events) throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void pageViewsAndClicksReachTheListenersWhoseFilterTheyPass() throws Exception {
        BlockingQueue<JSONObject> pageViews = listen(new EventFilter(set("shop"), set("PV"), null, null, null, null, null));
        BlockingQueue<JSONObject> buys = listen(new EventFilter(null, null, null, set("b_buy"), set("sku"), null, null));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String key = StatisticsUtils.generatePageInfoKey(page);
        Map<String, Object> lab = new HashMap<>();
        lab.put("sku", 7);
        StatisticsManager.getChannel().writeModelClick(key, "b_other", lab, "c_home");
        StatisticsManager.getChannel().writeModelClick(key, "b_buy", new HashMap<String, Object>(), "c_home");
        StatisticsManager.getChannel().writeModelClick(key, "b_buy", lab, "c_home");

        JSONObject pv = next(pageViews);
        assertEquals("shop", pv.getString("category"));
        assertEquals("42", pv.getString("uid"));
        assertEquals(Activity.class.getName(), pv.getJSONObject("evs").getString("val_cid"));
        assertEquals(1, pv.getJSONObject("evs").getInt("isauto"));
        JSONObject click = next(buys);
        assertEquals("MC", click.getJSONObject("evs").getString("nm"));
        assertEquals(7, click.getJSONObject("evs").getJSONObject("val_lab").getInt("sku"));
        assertNull(buys.poll(300, TimeUnit.MILLISECONDS));
        assertNull(pageViews.poll(10, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aPageThatTurnsItsPageViewOffWritesNone() throws Exception {
        BlockingQueue<JSONObject> pageViews = listen(new EventFilter(null, set("PV", "PD"), null, null, null, null, null));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        StatisticsManager.disableAutoPV(StatisticsUtils.generatePageInfoKey(controller.get()));
        controller.start().resume().pause();

        assertEquals("PD", next(pageViews).getJSONObject("evs").getString("nm"));
        assertNull(pageViews.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void eventsCarryTheirPageVisitTheReferringPageAndThePageParams() throws Exception {
        BlockingQueue<JSONObject> clicks = listen(new EventFilter(null, set("MC"), set("c_detail"), null, null, null, null));
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).create();
        StatisticsManager.setPageValue(StatisticsUtils.generatePageInfoKey(home.get()), "c_home");
        home.start().resume().pause();
        ActivityController<Activity> detail = Robolectric.buildActivity(Activity.class).create();
        String key = StatisticsUtils.generatePageInfoKey(detail.get());
        StatisticsManager.setPageValue(key, "c_detail");
        StatisticsManager.addPageInfo(key, Collections.<String, Object>singletonMap("poi_id", 9));
        detail.start().resume();

        StatisticsManager.getChannel().writeModelClick(key, "b_buy", null, "c_detail");

        JSONObject evs = next(clicks).getJSONObject("evs");
        assertEquals("c_home", evs.getString("refer_cid"));
        assertNotNull(evs.getString("req_id"));
        assertEquals(9, evs.getJSONObject("val_lab").getInt("poi_id"));
        assertEquals("c_detail", StatisticsManager.getPageName());
        assertEquals("c_home", StatisticsManager.getRefPageName());
    }

    @Test
    public void aSwipeIsWrittenAsAGestureWithItsPathSimplified() throws Exception {
        BlockingQueue<JSONObject> gestures = listen(new EventFilter(null, set("GES"), null, null, null, null, null));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = page.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float[][] path = {{10, 10}, {50, 10}, {100, 10}, {100, 50}, {100, 100}};
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, path[i][0], path[i][1], 0));
        }

        JSONArray points = next(gestures).getJSONObject("evs").getJSONObject("val_lab").getJSONArray("points");
        assertEquals(3, points.length());
        assertEquals(100, points.getJSONArray(1).getInt(0));
        assertEquals(10, points.getJSONArray(1).getInt(1));
        assertEquals(40, points.getJSONArray(2).getInt(2));
    }

    @Test
    public void theMiniProgramReadsTheChannelTagsAndIsToldOffForUnknownQueries() throws Exception {
        StatisticsManager.getChannel().updateTag("chaoshi", Collections.<String, Object>singletonMap("b_x", "1"));

        JSONObject tags = MmpNativeData.handle(app, new JSONObject().put("mn", "getTag"));
        assertEquals(200, tags.getInt("code"));
        assertEquals("1", tags.getJSONObject("data").getJSONObject("chaoshi").getString("b_x"));
        assertEquals(404, MmpNativeData.handle(app, new JSONObject().put("mn", "getUser")).getInt("code"));
        assertEquals(400, MmpNativeData.handle(app, null).getInt("code"));
    }
}
