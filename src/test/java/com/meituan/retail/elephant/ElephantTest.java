package com.meituan.retail.elephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.retail.c.android.utils.ServerUrls;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.web.WebConfigManager;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.init.env.KeyConfig;
import com.meituan.retail.tide.init.env.LoginInitConfig;
import com.meituan.retail.tide.init.env.MetricsInfoProvider;
import com.meituan.retail.tide.init.env.NetworkConfig;
import com.meituan.retail.tide.utils.BuildFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElephantTest {

    @Test
    public void registeredAppSettingsMakeTheEnvironmentAppDelegateHandsOut() {
        Application app = RuntimeEnvironment.getApplication();
        Elephant elephant = Elephant.getInstance();
        elephant.register(new AppSettings(app));
        // without the network config the interceptor values fall back to "" (no NPE)
        AppConfig2.getInstance().setInterceptorConfig(null);
        assertEquals("", AppConfig2.getInstance().getChannelId());
        elephant.register(new LoginInitConfig());
        elephant.register(new MetricsInfoProvider(app));
        elephant.register(new NetworkConfig());
        elephant.register(new KeyConfig());

        new AppDelegateInitializer().init(app);
        AppEnvironment environment = AppDelegate.getEnvironment();
        assertEquals("https://mall.example/", ServerUrls.MallUrls.getMallUrl());
        assertTrue(ServerUrls.MallUrls.isMainUrl());
        // the production servers are no test environment (the face-check mock stays off)
        assertFalse(BuildFlags.isTestEnv());
        assertEquals("grocerytide://www.tide.example/mrn?id=1", AppDelegate.prependBaseUrl("mrn?id=1"));
        assertEquals("grocerytide", environment.getBaseUri().getScheme());
        assertEquals("com.meituan.grocery.tide.fileprovider", environment.getFileProviderAuthority());
        assertEquals("1.0.0", environment.getVersionName());
        assertEquals("prod", environment.getEnvironmentName());
        assertEquals("tide", AppConfig2.getInstance().getChannelId());
        assertEquals(1, AppConfig2.getInstance().getInterceptors().size());
        assertEquals(2, AppConfig2.getInstance().getOAuthItems().size());
        assertNotNull(AppConfig2.getInstance().getMetricsConfig());
        assertFalse(AppConfig2.getInstance().isPushEnabled());
        assertTrue(WebConfigManager.getInstance().hasPrimaryProvider());
        assertEquals("grocerytide://www.tide.example/", AppDelegate.getConfig().getBaseUrl());
        assertFalse(AppDelegate.isOneKeyEnabled());
    }
}
