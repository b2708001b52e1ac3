package com.sankuai.ehcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.sankuai.ehcore.debug.DebugSettingsFragment;
import com.sankuai.ehcore.debug.LogcatDialog;
import com.sankuai.ehcore.debug.OfflineDebugManager;
import com.sankuai.ehcore.horn.HornConfigManager;
import com.sankuai.ehcore.module.core.CoreModule;
import com.sankuai.ehcore.module.core.EhModuleFactory;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.PageViews;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EhFragmentTest {
    private static final String HOME = "https://m.shop.example/home";
    private StubServer server;
    private FragmentActivity activity;

    /**
     * EH's config, debug state and log dialog are process singletons, and the config registers with Horn
     * once: each test starts them anew, so its own config is registered and loaded, and no dialog of an
     * earlier test's activity is shown again.
     */
    public static void forgetEh() throws Exception {
        HornConfigManager horn = HornConfigManager.getInstance();
        for (Object[] reset : new Object[][]{{"registered", false}, {"configData", null}, {"skeletonData", null}}) {
            field(HornConfigManager.class, (String) reset[0]).set(horn, reset[1]);
        }
        ((Map<?, ?>) field(HornConfigManager.class, "childCache").get(horn)).clear();
        for (String flag : new String[]{"initialized", "debugOverride", "offlineDebugOn"}) {
            field(OfflineDebugManager.class, flag).set(OfflineDebugManager.getInstance(), false);
        }
        field(LogcatDialog.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void setUp() throws Exception {
        forgetEh();
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        write(app, "eh_config", "{\"com_white_list\":[{\"url\":\"m.shop.example/home\",\"autoshow\":true}],"
                + "\"black_list\":[\"m.shop.example/home/old\"],\"global\":{\"downgrade\":false,\"debug\":true}}");
        write(app, "eh_skeleton_manifest", "{\"home\":{\"tag\":\"home-v1\"},\"children\":[]}");
        EhCoreInit.init(app, new EhCoreInit.EhConfig() {
            public String getAppVersion() {
                return "1.0";
            }

            public String getAppName() {
                return "tide";
            }
        });
        KNBDebugSettings.init(app, new DefaultWhiteListConfig() {
            @Override
            public Set<String> getWhiteHosts() {
                return new HashSet<>(Collections.singleton("shop.example"));
            }
        }, new DefaultKnbImpl(), null, "", "tide", null);
        for (int i = 0; i < 200 && HornConfigManager.getInstance().getMatchedSkeleton(HOME).isEmpty(); i++) {
            Thread.sleep(50);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void write(Application app, String key, String json) throws IOException {
        File file = new File(app.getFilesDir(), "horn/" + key + ".json");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(json);
        }
    }

    private EhFragment open(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        EhFragment fragment = new EhFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private JSONObject call(WebView web, String method, String args) throws Exception {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(),
                "js://_?method=" + method + "&callbackId=1&args=" + Uri.encode(args), "", new JsPromptResult(r -> { }));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONObject(answer.substring(answer.indexOf(',') + 1, answer.length() - 1));
    }

    @Test
    public void whiteListedPageShowsItsDownloadedSkeletonUntilThePageShowsItself() throws Exception {
        EhFragment fragment = open(HOME + "?x=1");
        CoreModule module = EhModuleFactory.getModule(activity);
        assertSame(module.getContentView(), fragment.getView());
        ViewGroup skeleton = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(1);
        assertEquals(View.VISIBLE, skeleton.getVisibility());
        assertEquals(3, skeleton.getChildCount());
        WebView web = PageViews.webOf(fragment.getView());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" EH/4.1.0"));

        assertEquals("success", call(web, "eh.trans", "{\"step\":40}").getString("status"));
        assertEquals(0.6f, skeleton.getAlpha(), 0.01f);
        assertEquals("success", call(web, "eh.show", "{}").getString("status"));
        assertEquals(View.GONE, skeleton.getVisibility());

        call(web, "eh.showSkeleton", "{\"url\":\"" + HOME + "?tab=fresh\"}");
        assertEquals(View.VISIBLE, skeleton.getVisibility());
        assertEquals(1, skeleton.getChildCount());
        assertEquals("success", call(web, "eh.transComplete", "{\"dr\":0}").getString("status"));
        assertEquals(View.GONE, skeleton.getVisibility());

        assertEquals("success", call(web, "eh.open", "{\"url\":\"" + HOME + "?tab=new\"}").getString("status"));
        assertEquals(View.VISIBLE, skeleton.getVisibility());
        assertEquals(HOME + "?tab=new", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
        assertEquals(View.GONE, skeleton.getVisibility());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(EhModuleFactory.getModule(activity));
    }

    @Test
    public void blackListedAndUnlistedPagesStayPlainUnlessTheyAskForEh() throws Exception {
        EhFragment old = open(HOME + "/old");
        assertNull(EhModuleFactory.getModule(activity));
        assertEquals(1009, call(PageViews.webOf(old.getView()), "eh.show", "{}").getInt("errCode"));
        open("https://m.shop.example/other");
        assertNull(EhModuleFactory.getModule(activity));
        EhFragment asked = open("https://m.shop.example/other?ehwebview=1");
        assertSame(EhModuleFactory.getModule(activity).getContentView(), asked.getView());
    }

    @Test
    public void debugSwitchesAreKeptAndDebugModeShowsTheLog() throws Exception {
        DebugSettingsFragment settings = new DebugSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        ((Switch) settings.getView().findViewById(R.id.sw_direct_pull)).setChecked(true);
        ((Switch) settings.getView().findViewById(R.id.sw_debug)).setChecked(true);
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(DebugSettingsFragment.directShowKey, false));

        EhFragment shown = open(HOME);
        assertNotSame(null, EhModuleFactory.getModule(activity));
        assertEquals(View.GONE, ((ViewGroup) shown.getView()).getChildAt(1).getVisibility());
        LogcatDialog.show(activity);
        TextView log = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.debug_tv_log);
        assertTrue(log.getText().toString().contains("环境正常"));
        ShadowDialog.getLatestDialog().dismiss();
        ((Switch) settings.getView().findViewById(R.id.sw_debug)).setChecked(false);
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(DebugSettingsFragment.debugKey, true));
    }
}
