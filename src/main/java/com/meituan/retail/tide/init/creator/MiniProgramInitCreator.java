/*
 * Sets up the mini-program engine when the application starts. It turns on BabelClient, stores a
 * beta flag, gives m a callback that reports user id, city, UUID and a value from
 * com.dianping.nvnetwork.f, hands MMPEnvHelper the app's fixed identity and live environment, and
 * starts HeraService. It then registers built-in and custom APIs, and installs a Logger that
 * routes engine events and logs to BabelClient, StatisticsManager and a_2. All of this runs in
 * written order inside the single init call. The network callback and the IEnvInfo use the same
 * UserCenter and UuidProvider lookups, and login state is read again on every call rather than
 * captured at init.
 */
package com.meituan.retail.tide.init.creator;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dianping.networklog.a_2;
import com.meituan.android.common.babel.BabelClient;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.singleton.m;
import com.meituan.mmp.lib.HeraService;
import com.meituan.mmp.lib.api.user.AbsUserModule;
import com.meituan.mmp.main.HostNetwork;
import com.meituan.mmp.main.ICustomEventDispatch;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.Logger;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.passport.UserCenter;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.c.android.utils.ServerUrls;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.tide.location.MapLocationProvider;
import com.meituan.retail.tide.mmp.apimodule.ChooseFileModule;
import com.meituan.retail.tide.mmp.apimodule.CheckSessionModule;
import com.meituan.retail.tide.mmp.apimodule.FaceRecognitionModule;
import com.meituan.retail.tide.mmp.apimodule.LoganLogModule;
import com.meituan.retail.tide.mmp.apimodule.LoginModule;
import com.meituan.retail.tide.mmp.apimodule.LogoutModule;
import com.meituan.retail.tide.mmp.apimodule.OpenLinkModule;
import com.meituan.retail.tide.mmp.apimodule.OpenLocationModule;
import com.meituan.retail.tide.mmp.apimodule.PaymentModule;
import com.meituan.retail.tide.mmp.apimodule.ReportModule;
import com.meituan.retail.tide.mmp.apimodule.RfScanModule;
import com.meituan.retail.tide.mmp.apimodule.SelectPoiModule;
import com.meituan.retail.tide.mmp.apimodule.UserInfoModule;
import com.meituan.retail.tide.mmp.apimodule.WifiScanModule;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;
import com.meituan.retail.tide.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public class MiniProgramInitCreator extends AbsCreator {

    @Override
    public void init(@NonNull final PandoraApplication application) {

        //初始化Babel
        BabelClient.init(application);


        // The flag is stored as the negation of isMainUrl at init time, so it is the opposite of
        // what isProdEnv below reports; apply writes it to disk asynchronously.
        MMPEnvHelper.getDefaultSharedPreferences(application).edit()
                .putBoolean("mmp_host_beta_enable", !ServerUrls.MallUrls.isMainUrl()).apply();


        // net
        m.a(application, new com.sankuai.meituan.kernel.net.a() {
            @Override
            public long a() {
                // Returns the logged-in user's id, or -1 when nobody is logged in; UserCenter is
                // queried on each call, so a later login or logout is reflected.
                return UserCenter.getInstance(application).isLogin() ? UserCenter.getInstance(application).getUser().id : -1;
            }

            @Override
            public long b() {
                // Delegates to com.meituan.android.singleton.b.a().getCityId() on every call;
                // nothing is cached here.
                return com.meituan.android.singleton.b.a().getCityId();
            }

            @Override
            public String c() {
                // Uses the same UUID source as getUUID in the IEnvInfo below, so both report one
                // value.
                return UuidProvider.getNullableUuid();
            }

            @Override
            public int d() {
                return com.dianping.nvnetwork.f.a();
            }
        });

        // The call factory is fetched from m by the key "oknv", after m has been given the
        // application and the callback above.
        HostNetwork.setCallFactory(m.a("oknv"));
        HostNetwork.setSharkEnabled(true);
        MMPEnvHelper.setIsDioBundleEnabled(false);
        // Identity values in this IEnvInfo are constants; only the UUID, user id, channel and
        // environment are looked up on each call.
        MMPEnvHelper.init(new IEnvInfo() {
            @Override
            public Context getApplicationContext() {
                return application.getApplicationContext();
            }

            @Override
            public String getUUID() {
                return UuidProvider.getNullableUuid();
            }

            @Override
            public String getUserID() {
                // Unlike the -1 used by the network callback, a logged-out user is reported here
                // as null; a logged-in id 42 becomes the string "42".
                if (UserCenter.getInstance(application).isLogin()) {
                    return String.valueOf(UserCenter.getInstance(application).getUser().id);
                }
                return null;
            }

            @Override
            public String getChannel() {
                return PackageUtils.getChannel(application);
            }

            @Override
            protected int getMobileAppId() {
                return 0;
            }

            @Override
            public boolean isProdEnv() {
                return ServerUrls.MallUrls.isMainUrl();
            }

            @Override
            public com.meituan.mmp.lib.map.LocationProvider newLocationLoader() {
                // Each request builds a fresh MapLocationProvider; no instance is shared.
                return new MapLocationProvider();
            }

            @Override
            public String getAppCode() {
                return "grocery_retail_clove";
            }

            @Override
            public String getAppID() {
                return "14j20";
            }

            @Override
            public String getAppName() {
                return "grocery_retail_clove";
            }

            @Override
            public int getAppVersionCode() {
                // Version code and name are hard-coded here rather than read from the installed
                // package.
                return 30409;
            }

            @Override
            public String getAppVersionName() {
                return "3.4.9";
            }
        });
        // The engine's debug mode (its debug entry, toasts and logcat) follows the app's build.
        application.startService(new Intent(application, HeraService.class).putExtra("debug", AppConfig2.getInstance().isDebug()));

        // One dispatch for the loginChanged event is created once and captured by every
        // LoginModule the provider below builds.
        final ICustomEventDispatch dispatch = MMPEnvHelper.registerCustomEvent("loginChanged");
        com.meituan.mmp.lib.api.ApiRegistry registry = new com.meituan.mmp.lib.api.ApiRegistry();
        registry.mtLoginProvider = new com.meituan.mmp.lib.api.ApiProvider() {
            @Override
            public com.meituan.mmp.lib.api.ApiBase getApiImpl() {
                // Returns a new LoginModule on each call, unlike the report, scan and link
                // providers further down, which hand back one shared instance.
                return createModule();
            }

            public AbsUserModule.MTLogin createModule() {
                return new LoginModule(dispatch);
            }
        };
        // Each method reference builds a new module every time the registry asks for an
        // implementation.
        registry.mtCheckSessionProvider = CheckSessionModule::new;
        registry.openLocationProvider = OpenLocationModule::new;
        registry.chooseLocationProvider = SelectPoiModule::new;
        registry.getUserInfoProvider = UserInfoModule::new;
        registry.mtRequestPaymentProvider = PaymentModule::new;
        // All provider fields are assigned before this call, so each is already set when the
        // registry registers its APIs.
        registry.registerApis();

        MMPEnvHelper.registerCustomApi("logout", null, LogoutModule::new);

        //自定义 report 事件上报相关 API
        final ReportModule reportModule = new ReportModule();
        final com.meituan.mmp.lib.api.ApiProvider reportProvider = new com.meituan.mmp.lib.api.ApiProvider() {
            @Override
            public com.meituan.mmp.lib.api.ApiBase getApiImpl() {
                return createModule();
            }

            public CustomBaseModule.ReportBaseModule createModule() {
                return reportModule;
            }
        };
        // The three report API names share one provider, so calls to any of them reach the same
        // ReportModule instance and any state it keeps.
        MMPEnvHelper.registerCustomApi("reportAnalytics", null, reportProvider);
        MMPEnvHelper.registerCustomApi("setLxTag", null, reportProvider);
        MMPEnvHelper.registerCustomApi("getLxEnvironment", null, reportProvider);

        //自定义自动 扫码枪 相关 API
        ICustomEventDispatch rfScanDispatch = MMPEnvHelper.registerCustomEvent("onRfScanResult");
        // Built once with the onRfScanResult dispatch; all five API names below share this
        // instance and that dispatch.
        final RfScanModule rfScanModule = new RfScanModule(rfScanDispatch);
        final com.meituan.mmp.lib.api.ApiProvider rfScanProvider = new com.meituan.mmp.lib.api.ApiProvider() {
            @Override
            public com.meituan.mmp.lib.api.ApiBase getApiImpl() {
                return createModule();
            }

            public CustomBaseModule.RfScanBaseModule createModule() {
                return rfScanModule;
            }
        };
        MMPEnvHelper.registerCustomApi("startSingleRfScan", null, rfScanProvider);
        MMPEnvHelper.registerCustomApi("startAutoRfScan", null, rfScanProvider);
        MMPEnvHelper.registerCustomApi("stopAutoRfScan", null, rfScanProvider);
        MMPEnvHelper.registerCustomApi("registerRfScan", null, rfScanProvider);
        MMPEnvHelper.registerCustomApi("unregisterRfScan", null, rfScanProvider);


        //自定义扫描 相关 API
        final WifiScanModule scanModule = new WifiScanModule();
        // startScan and stopScan share this one WifiScanModule, so a stop reaches the same
        // instance that handled the start.
        final com.meituan.mmp.lib.api.ApiProvider scanProvider = new com.meituan.mmp.lib.api.ApiProvider() {
            @Override
            public com.meituan.mmp.lib.api.ApiBase getApiImpl() {
                return createModule();
            }

            public CustomBaseModule.ScanBaseModule createModule() {
                return scanModule;
            }
        };
        MMPEnvHelper.registerCustomApi("startScan", null, scanProvider);
        MMPEnvHelper.registerCustomApi("stopScan", null, scanProvider);

        //自定义 openWeb 相关 API
        final OpenLinkModule openLinkModule = new OpenLinkModule();
        final com.meituan.mmp.lib.api.ApiProvider openLinkProvider = new com.meituan.mmp.lib.api.ApiProvider() {
            @Override
            public com.meituan.mmp.lib.api.ApiBase getApiImpl() {
                return createModule();
            }

            public CustomBaseModule.OpenLinkBaseModule createModule() {
                return openLinkModule;
            }
        };
        // openLink and openWeb both resolve to the same OpenLinkModule.
        MMPEnvHelper.registerCustomApi("openLink", null, openLinkProvider);
        MMPEnvHelper.registerCustomApi("openWeb", null, openLinkProvider);

        //自定义 chooseFile
        MMPEnvHelper.registerCustomApi("chooseFile", null, ChooseFileModule::new);

        //日志相关
        MMPEnvHelper.registerCustomApi("reportLog", null, LoganLogModule::new);
        // reportLog and writeLog each have their own provider reference, and each request creates
        // a new LoganLogModule.
        MMPEnvHelper.registerCustomApi("writeLog", null, LoganLogModule::new);

        // faceRecognition

        MMPEnvHelper.registerCustomApi("faceRecognition", null, FaceRecognitionModule::new);

        MMPEnvHelper.setCustomServiceEngineClazz(com.meituan.mmp.lib.service.JsRuntimeServiceEngine.class);
        MMPEnvHelper.setLaunchTimeoutHandler(new com.meituan.mmp.LaunchTimeoutCallback());

        //Host User-Agent 后缀
        MMPEnvHelper.setCustomUserAgentSuffix("app", "maicai");

        //打点相关
        MMPEnvHelper.setLogger(new Logger() {
            @Override
            public void log(String eventName, String traceId, Map<String, Object> data) {
                // Both log variants ignore traceId; data goes in as the optional payload, with no
                // tag or timestamp set.
                BabelClient.log(new Log.Builder(eventName).optional(data).build());
            }

            @Override
            public void log(String eventName, String traceId, Map<String, Object> data, long timestamp) {
                // This variant goes through the Log builder so the caller's timestamp is kept.
                // The variant above passes no timestamp.
                Log.Builder builder = new Log.Builder(eventName);
                // The event name is used as the tag as well.
                builder.tag(eventName);
                builder.timestamp(timestamp);
                builder.optional(data);
                BabelClient.log(builder.build());
            }

            private String pageKey(String appId) {
                // For appId "abc" the key is the fixed activity class name followed by "_abc", so
                // every view, page-view, disappear and click event of one mini-program uses the
                // same key.
                return String.format("%s_%s", "com.weidian.lib.hera.main.HeraActivity", appId);
            }

            @Override
            public void mgeView(String appId, String label, String viewName, Map<String, Object> data) {
                com.meituan.android.common.statistics.StatisticsManager.getChannel("group")
                        .writeModelView(pageKey(appId), viewName, data, label);
            }

            @Override
            public void mgePageView(String appId, String pageName, Map<String, Object> data) {
                Map<String, Object> pageData = new HashMap<>();
                // A null data becomes an empty map; otherwise the caller's own map receives the
                // appid entry. For appId "x" and data {k=v}, the payload is {custom={k=v,
                // appid=x}}.
                data = (data == null ? new HashMap<>() : data);
                data.put("appid", appId);
                pageData.put("custom", data);
                com.meituan.android.common.statistics.StatisticsManager.getChannel("group")
                        .writePageView(pageKey(appId), pageName, pageData);
            }

            @Override
            public void mgePageDisappear(String appId, String pageName, Map<String, Object> data) {
                // Same wrapping as mgePageView: the data map, with appid added, is nested under
                // "custom".
                Map<String, Object> pageData = new HashMap<>();
                data = (data == null ? new HashMap<>() : data);
                data.put("appid", appId);
                pageData.put("custom", data);
                com.meituan.android.common.statistics.StatisticsManager.getChannel("group").writePageDisappear(pageKey(appId), pageName, pageData);
            }

            @Override
            public void disableAutoPageView(Object page) {
                // generatePageInfoKey turns the page object into a key, so the automatic page view
                // is turned off for that page, not for the whole mini-program.
                com.meituan.android.common.statistics.StatisticsManager.disableAutoPV(com.meituan.android.common.statistics.utils.StatisticsUtils.generatePageInfoKey(page));
            }

            @Override
            public void disableAutoPageDisappear(Object page) {
                com.meituan.android.common.statistics.StatisticsManager.disableAutoPD(com.meituan.android.common.statistics.utils.StatisticsUtils.generatePageInfoKey(page));
            }

            @Override
            public void mgeClick(String appId, String label, String clickName, Map<String, Object> data) {
                com.meituan.android.common.statistics.StatisticsManager.getChannel("group")
                        .writeModelClick(pageKey(appId), clickName, data, label);
            }

            @Override
            public void i(String tag, Object... msg) {
                String log = joinMessage(msg);
                // Every message goes to a_2 with level 3 and tag "MMP". Logcat output is added
                // only while DebugHelper.isDebug() is true.
                a_2.a(tag + " " + log, 3, new String[]{"MMP"});
                if (com.meituan.mmp.lib.DebugHelper.isDebug()) {
                    android.util.Log.d(tag, log);
                }
            }

            @Override
            public void e(String tag, Throwable throwable, Object... msg) {
                String log = joinMessage(msg);
                // The throwable's message follows the joined text; a null throwable or message
                // adds the word "null", so tag "T" with text "m" and no throwable logs "T m null".
                a_2.a(tag + " " + log + " " + (throwable == null ? null : throwable.getMessage()), 3, new String[]{"MMP"});
                if (com.meituan.mmp.lib.DebugHelper.isDebug()) {
                    // The full stack trace reaches logcat only in debug mode; a_2 receives just
                    // the message text.
                    android.util.Log.e(tag, log, throwable);
                }
            }
        });
    }
}
