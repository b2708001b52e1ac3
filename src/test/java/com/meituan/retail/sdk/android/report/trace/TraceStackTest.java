package com.meituan.retail.sdk.android.report.trace;

import static org.junit.Assert.assertEquals;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TraceStackTest {

    public static class ListPage extends TraceActivity {
        @Override
        public boolean isTraceEnabled() {
            return true;
        }

        @Override
        public String getTraceName() {
            return getClass().getSimpleName();
        }
    }

    public static class DetailPage extends ListPage {
    }

    public static class HomePage extends ListPage {
        @Override
        public int getTraceLevel() {
            return 1;
        }
    }

    static <T extends TraceActivity> ActivityController<T> open(Class<T> page) {
        ActivityController<T> controller = Robolectric.buildActivity(page);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        return controller.setup();
    }

    @Test
    public void pagesPushTheirTracesAndBackTruncatesOrResets() {
        AppDelegate.init(RuntimeEnvironment.getApplication(), AppDelegateTest.environment(new HashMap<>()), null);
        ActivityController<HomePage> homePage = open(HomePage.class);
        ActivityController<ListPage> listPage = open(ListPage.class);
        HomePage home = homePage.get();
        ListPage list = listPage.get();
        DetailPage detail = open(DetailPage.class).get();
        TraceStack stack = TraceStack.getInstance();
        assertEquals(home.getTraceId() + "#" + list.getTraceId() + "#" + detail.getTraceId(), stack.getTracePath());
        assertEquals(list.getTraceId(), stack.findTrace("ListPage").getTraceId());

        // back to the list: the detail page drops off the path
        listPage.pause().resume();
        assertEquals(home.getTraceId() + "#" + list.getTraceId(), stack.getTracePath());

        // a level-1 page resets the path to itself
        homePage.pause().resume();
        assertEquals(home.getTraceId(), stack.getTracePath());
    }
}
