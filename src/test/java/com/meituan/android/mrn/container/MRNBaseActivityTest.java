package com.meituan.android.mrn.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.MRNRootView;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstanceState;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.engine.MRNInitBuilder;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MRNBaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startMrn() throws Exception {
        server = StubServer.start();
        server.point(app);
        MRNInitBuilder.create(app).setCallFactory(OkHttp3CallFactory.create(new OkHttpClient())).start();
        for (int i = 0; i < 200 && !MRNLauncher.isInitialized(); i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private MRNBaseActivity open(String query) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.shop.example/mrn?" + query));
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class, intent).setup();
        MRNBaseActivity activity = controller.get();
        for (int i = 0; i < 250 && activity.getPage().getRootView() == null && !errorShown(activity); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static boolean errorShown(MRNBaseActivity activity) {
        TextView text = firstText(activity);
        return text != null && text.getText().toString().equals("页面加载失败");
    }

    private static TextView firstText(MRNBaseActivity activity) {
        android.view.View view = activity.getPage().getView();
        while (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    @Test
    public void aPageFetchesItsBundleWithItsMetaBundleAndShowsTheComponentWithItsProps() throws Exception {
        MRNBaseActivity activity = open("mrn_biz=maicai&mrn_entry=mall-order&mrn_component=order-detail&orderId=7");

        assertTrue(activity.getPage().getRootView() instanceof MRNRootView);
        assertEquals("order-detail {mrn_biz=maicai, mrn_component=order-detail, mrn_entry=mall-order, orderId=7}",
                firstText(activity).getText().toString());
        assertEquals("1.1.0", activity.getPage().getInstance().bundle.version);
        assertEquals(MRNInstanceState.USED, activity.getPage().getInstance().state);
        assertNotNull(MRNBundleManager.sharedInstance().getBundle("rn_mrn_base", "1.0.0"));
        assertEquals(activity, activity.getPage().getInstance().getReactContext().getCurrentActivity());
    }

    @Test
    public void withInstallSynergyThePageWaitsForTheBundleAndItsMetaBundle() throws Exception {
        MRNInitBuilder.create(app).setConfig(new com.meituan.android.mrn.config.AbstractMRNConfig() {
            @Override
            public boolean isBundleInstallSynergyEnabled() {
                return true;
            }
        });
        try {
            MRNBaseActivity activity = open("mrn_biz=maicai&mrn_entry=mall-order&mrn_component=order-list");

            assertTrue(activity.getPage().getRootView() instanceof MRNRootView);
            assertNotNull(MRNBundleManager.sharedInstance().getBundle("rn_mrn_base", "1.0.0"));
        } finally {
            com.meituan.android.mrn.config.ConfigProvider.setConfig(null);
        }
    }

    @Test
    public void aBundleTheServerLacksOrAPageWithoutComponentShowsTheErrorView() throws Exception {
        MRNBaseActivity unknown = open("mrn_biz=maicai&mrn_entry=nothing&mrn_component=x");
        MRNBaseActivity incomplete = open("mrn_biz=maicai&mrn_entry=mall-order");

        assertTrue(errorShown(unknown));
        assertTrue(errorShown(incomplete));
        assertNull(unknown.getPage().getInstance());
    }
}
