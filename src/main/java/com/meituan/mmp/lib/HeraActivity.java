/*
 * Hosts one mini-app screen: it picks or creates an AppEngine from the launch intent, attaches a
 * page manager (AppInstance) to a full-screen container, and opens the entry page once the engine
 * has reported progress. Three flags gate delivery of routes to the JS side: allPackageReady,
 * serviceReady and subPackageReady. Routes that arrive before all three are true wait in
 * pendingRoutes, and checkAllLoaded flushes them once. Activity lifecycle callbacks become
 * onAppEnterForeground and onAppEnterBackground events published through the JsEngine. The first
 * page render hides the loading views and records launch trace points. The package-prepared and
 * service-ready callbacks move onto the UI thread with runOnUiThread before they change state.
 */
package com.meituan.mmp.lib;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Trace;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.picassohelper.PicassoHelper;
import com.meituan.mmp.dev.ui.DebugEntryView;
import com.meituan.mmp.lib.api.ApiException;
import com.meituan.mmp.lib.api.ApiHandler;
import com.meituan.mmp.lib.api.device.DeviceInfo;
import com.meituan.mmp.lib.api.input.KeyboardHelper;
import com.meituan.mmp.lib.api.input.KeyboardListener;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.EngineCallback;
import com.meituan.mmp.lib.engine.EngineFactory;
import com.meituan.mmp.lib.engine.EngineRegistry;
import com.meituan.mmp.lib.engine.H5ErrorReporter;
import com.meituan.mmp.lib.engine.JsEngine;
import com.meituan.mmp.lib.engine.RecentAppStore;
import com.meituan.mmp.lib.engine.NoOpEngineCallback;
import com.meituan.mmp.lib.executor.ExecutorTask;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.load.DefaultPackageLoader;
import com.meituan.mmp.lib.load.PackageLoadHelper;
import com.meituan.mmp.lib.page.PageFrame;
import com.meituan.mmp.lib.page.PageRegistry;
import com.meituan.mmp.lib.page.view.CustomNavigationBar;
import com.meituan.mmp.lib.preformance.PerformanceMonitor;
import com.meituan.mmp.lib.resume.ResumeSession;
import com.meituan.mmp.lib.resume.ResumeStore;
import com.meituan.mmp.lib.router.ActivityRouter;
import com.meituan.mmp.lib.trace.LaunchTracer;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.trace.TraceManager;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPDevSetting;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.update.PackageUpdater;
import com.meituan.mmp.lib.utils.ActivityUtils;
import com.meituan.mmp.lib.utils.CollectionUtils;
import com.meituan.mmp.lib.utils.ConvertUtils;
import com.meituan.mmp.lib.utils.ImageLoader;
import com.meituan.mmp.lib.utils.IntentUtils;
import com.meituan.mmp.lib.utils.JsonUtils;
import com.meituan.mmp.lib.utils.KeyboardUtils;
import com.meituan.mmp.lib.utils.LaunchUtils;
import com.meituan.mmp.lib.utils.MapBuilder;
import com.meituan.mmp.lib.utils.PathUtils;
import com.meituan.mmp.lib.utils.StatusBarUtil;
import com.meituan.mmp.lib.utils.ToastUtils;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.MiniAppRouter;
import com.meituan.mmp.main.TraceTimer;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用容器 Activity
 */
public class HeraActivity extends LifecycleActivity implements KeyboardListener, EngineBridge {
    /**
     * Process-wide flag that initGlobal reads and then sets. Once it is true, later activities
     * skip the image-loader init and the GlobalInitTask submission.
     */
    public static volatile boolean initialized;
    // 标识符
    protected String appId;
    /**
     * Raw page path from the intent's "targetPath" extra, which may be empty or invalid.
     * updatePagePath derives the pagePath that is actually opened from it.
     */
    protected String targetPath;
    protected String pagePath;
    /**
     * srcAppId is consumed: onAppRoute clears it, and so does onForeground after a navigateBack.
     * srcAppIdCopy keeps the launch value for getSrcAppId. buildRouteParams clears srcExtraData
     * once it has been sent.
     */
    protected String srcAppId;
    protected String srcExtraData;
    protected String srcAppIdCopy;
    /**
     * Data returned to the caller; setResultData copies it into the result intent under
     * "extraData".
     */
    protected String extraData;
    /**
     * True when onCreate receives a saved-state bundle. initView then shows the loading screen at
     * once instead of waiting out the delay.
     */
    protected boolean recreated;
    /**
     * Set on the UI thread by onServiceReady, or directly in onCreate when startPage fails and the
     * engine's service is already ready. publishEvent, sendBuffer, invokeApiWithId and the
     * foreground and background events do nothing while it is false.
     */
    protected volatile boolean serviceReady;
    /**
     * Becomes true when the prepared package list is empty or starts with null. It also becomes
     * true when onPackageChecked sees a loaded sub package before the first render. It is one of
     * the three gates checked by checkAllLoaded and onAppRoute.
     */
    private volatile boolean subPackageReady;
    /**
     * Guarded by tryMarkFirstRender, so the full-first-render point is marked at most once across
     * success, launch failure, back press and destroy.
     */
    protected volatile boolean firstRenderMarked;

    /**
     * Scene number sent in the route parameters. It is 1037 when the intent carries srcAppId, 1038
     * after setSourceApp or request 96 returns a source app, and 1001 on a relaunch not started
     * from a mini program. Otherwise it is the intent's "scene" extra, defaulting to 1001.
     */
    protected int scene;
    /**
     * Set by every onPageFirstRender. While it is false, onForeground in the needNewEngine case
     * sends an explicit openType and path, and onAppRoute stores the launch start time in the JS
     * engine.
     */
    protected boolean routeRendered = false;
    /**
     * Separates the one-time first-page work in onPageFirstRender from later renders. It also
     * stops onPackageChecked from changing subPackageReady once a page has rendered.
     */
    protected boolean pageRendered;
    private volatile boolean allPackageReady;
    /**
     * Set by relaunchWithIntent when the service is ready, so the next onForeground sends openType
     * reLaunch and skips the page appear callbacks. onForeground resets it at its end.
     */
    protected volatile boolean relaunching = false;
    /**
     * Set at the start of onPause and cleared in onResume. The receiver-registration runnable
     * posted in onResume checks it, so a pause that lands first skips registration.
     */
    protected volatile boolean paused = false;
    protected volatile boolean foreground;
    /**
     * Set by every onAppRoute call. With scene 1038, onForeground then drops the source app data
     * after sending navigateBack.
     */
    protected volatile boolean navigatedFromRoute = false;
    /**
     * Set when onCreate finishes for lack of an appId. onDestroy then skips releaseResources,
     * because engine, appConfig and apiHandler were never assigned.
     */
    protected boolean finishedEarly = false;
    // 输入法
    private KeyboardHelper keyboardHelper;
    /**
     * Extra keyboard observers; onKeyboardHeightChange notifies them before publishing the global
     * event.
     */
    private List<KeyboardListener> keyboardListeners = new ArrayList<>();
    // 小程序配置
    protected AppConfig appConfig;
    /**
     * Latest package properties. updateAppProp compares by reference, so passing the same object
     * again is a no-op.
     */
    private MMPAppProp appProp;
    // 页面管理器
    protected AppInstance pageManager;

    // 视图容器
    private FrameLayout pageContainer;
    /**
     * An API activity result stored by onActivityResult. onResume runs it once, after
     * engine.attachActivity and onForeground, and then clears it.
     */
    private Runnable pendingRunnable = null;
    /**
     * Set in onSaveInstanceState. When it is true, releaseResources keeps the saved stack record
     * so a recreated activity can restore it.
     */
    private boolean savedState;
    protected AppEngine engine;
    /**
     * True when engine.startPage(targetPath) returns false. In that case onCreate does not
     * register engineListener, sets all three readiness flags itself and calls launchPage
     * directly.
     */
    protected boolean needNewEngine;
    /**
     * Set as the last readiness step of onCreate. Before that, onServiceReady only records
     * readiness and leaves the foreground event to the onForeground call in onResume.
     */
    private volatile boolean nativeInitDone;
    protected JsEngine jsEngine;
    /**
     * Stack key read from the saved bundle under "__mmp_stack_save". getStackKey prefers it, so a
     * recreated activity addresses the same ResumeStore entry as the one that saved it.
     */
    private String savedStackKey = null;
    private ApiHandler apiHandler;
    @Nullable
    private ResumeSession resumeRecord;
    protected LaunchTracer launchTracer;
    /**
     * Launch start on the elapsed-realtime clock and on the wall clock. They come from intent
     * extras on a fresh launch and from the current time when recreated (see initLaunchTime).
     */
    protected long launchStartElapsed;
    protected long launchStartWallTime;

    @Nullable
    protected PerformanceMonitor performanceMonitor;

    /**
     * Registered from the runnable posted in onResume and unregistered in onPause. It forwards the
     * "homekey" and "recentapps" reasons of ACTION_CLOSE_SYSTEM_DIALOGS to the current page; other
     * reasons are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A close-dialogs broadcast without a reason extra has nothing to forward.
                if (reason == null) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    PageFrame pageFrame = pageManager.getCurrentPage();
                    if (pageFrame != null) {
                        pageFrame.onSystemDialog("homekey");
                    }
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    PageFrame pageFrame = pageManager.getCurrentPage();
                    if (pageFrame != null) {
                        pageFrame.onSystemDialog("recentapps");
                    }
                }
            }
        }
    };

    /**
     * Set by onNewIntent. The onResume that follows skips the "onResumed" page event once and
     * clears the flag.
     */
    boolean fromNewIntent = false;
    /**
     * Kept across calls, so setResultData adds extras to the same intent each time and earlier
     * extras remain.
     */
    Intent resultIntent = null;
    /**
     * Static main-looper handler shared by every instance. It carries the loading delay, the
     * delayed finish after a load failure and the home-page open.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable sits on a static handler and can outlive the activity, so it checks
            // isDestroyed before touching views.
            if (!isDestroyed()) {
                // 700ms 后仍未完成首屏, 则显示loading效果
                showLoading();
            }
        }
    };
    /**
     * Queue of (pageId, route JSON) pairs added by onAppRoute while any readiness flag is false.
     * flushPendingRoutes publishes them in arrival order.
     */
    private List<Pair<Integer, String>> pendingRoutes = new LinkedList<>();

    /**
     * Last route path and page engine type from onAppRoute, used only as tags on memory-warning
     * counts.
     */
    private String routePath;
    private String engineType;

    /**
     * Registered with the engine only when needNewEngine is false; it drives the normal launch
     * through package, service and sub-package callbacks.
     */
    private EngineCallback engineListener = new NoOpEngineCallback() {
        @Override
        public void onUpdateAppProp(MMPAppProp prop) {
            TraceLog.info("HeraActivity", "onAppPropUpdated");
            HeraActivity.this.updateAppProp(prop);
        }

        @Override
        public void onPackagesPrepared(final List<MMPPackageInfo> packages) {
            HeraActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TraceLog.info("HeraActivity", "onAllPackagePrepared");
                    HeraActivity.this.launchTracer.markPoint("mmp.launch.point.prepare.files");
                    HeraActivity.this.updatePagePath();
                    HeraActivity.this.allPackageReady = true;
                    // An empty list, or a null first entry, means there is no sub package to wait
                    // for. For example, a list of [null] marks subPackageReady at once.
                    if (CollectionUtils.isEmpty(packages) || packages.get(0) == null) {
                        HeraActivity.this.subPackageReady = true;
                    }
                    // The performance monitor exists only for debug packages or debug builds;
                    // otherwise performanceMonitor stays null.
                    if (HeraActivity.this.appProp.isDebug() || DebugHelper.isDebug()) {
                        HeraActivity.this.performanceMonitor = new PerformanceMonitor();
                        HeraActivity.this.performanceMonitor.start(HeraActivity.this, HeraActivity.this.appId);
                    }
                    if (!HeraActivity.this.needNewEngine) {
                        // Readiness is checked again here because onServiceReady may already have
                        // arrived; then pending routes flush before the home page opens.
                        HeraActivity.this.checkAllLoaded();
                        HeraActivity.this.launchHomePage();
                    }
                    TraceManager.getInstance().onAppLoaded(HeraActivity.this.appProp.appid, HeraActivity.this.appProp.version);
                }
            });
        }

        @Override
        public void onServiceReady() {
            TraceLog.debug("HeraActivity", "onServiceReady");
            HeraActivity.this.launchTracer.markPoint("mmp.launch.point.service.ready");
            HeraActivity.this.runOnUiThread(new ExecutorTask() {
                @Override
                public void run() {
                    TraceLog.info("HeraActivity", "onServiceReady() run");
                    HeraActivity.this.serviceReady = true;
                    // Until onCreate has finished, foreground and background events are left to
                    // onResume and onPause.
                    if (HeraActivity.this.nativeInitDone) {
                        if (HeraActivity.this.foreground) {
                            if (HeraActivity.this.appConfig != null && HeraActivity.this.appConfig.devConnection != null) {
                                // Only with a debugger connection: the service context's document
                                // title is set to "<appId>@mmp-service", and the connection is
                                // told the service was created.
                                HeraActivity.this.jsEngine.evaluateJavascript(String.format("document.title = '%s@mmp-service';",
                                        HeraActivity.this.getAppId()), (ValueCallback) null);
                                HeraActivity.this.appConfig.devConnection.notifyAppServiceCreated("as_" + HeraActivity.this.jsEngine.hashCode());
                            }
                            HeraActivity.this.onForeground();
                        } else {
                            HeraActivity.this.onBackground();
                        }
                    }
                    HeraActivity.this.checkAllLoaded();
                }
            });
        }

        @Override
        public void onPackageChecked(MMPPackageInfo info, boolean loaded) {
            TraceLog.info("HeraActivity", "onPackageLoadSuccess: " + info.name);
            // Counts only sub packages that loaded before the first render, and only the first
            // one, so checkAllLoaded is triggered once from here.
            if (info.isSubPackage() && loaded && !HeraActivity.this.pageRendered && !HeraActivity.this.subPackageReady) {
                HeraActivity.this.subPackageReady = true;
                HeraActivity.this.checkAllLoaded();
            }
        }

        @Override
        public void onLaunchFailed(String type, Exception e) {
            HeraActivity.this.onLaunchFail(type, e);
        }
    };

    @Deprecated
    @Keep
    public static void launch(@NonNull Context context, @NonNull String userId, @NonNull String appId, @Nullable String localAppPath, @Nullable String appName, @Nullable String appIcon, boolean localDebug,
                              @Nullable String fallBackUrl) {
        // Arguments are checked at run time because the NonNull annotations are not enforced; bad
        // input throws IllegalArgumentException.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("context, appId and userId are not null");
        }
        // Launches go through RouterCenterActivity with the arguments as extras.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(context, RouterCenterActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("appName", appName);
        intent.putExtra("appIcon", appIcon);
        intent.putExtra("userId", userId);
        intent.putExtra("localAppPath", localAppPath);
        intent.putExtra("reload", localDebug);
        intent.putExtra("fallbackUrl", fallBackUrl);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Keep
    public static void launch(@NonNull Context context, @NonNull String appId, @Nullable String localAppPath, @Nullable String appName, @Nullable String appIcon,
                              @Nullable String targetPath, @Nullable String shareEnv, boolean localDebug, @Nullable String srcAppId, @Nullable String extraData) {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context, appId are not null");
        }
        // Same routing as the older overload, but without userId and fallbackUrl, and with target
        // path, share environment, source app and extra data added.
        Intent intent = new Intent(context, RouterCenterActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("appName", appName);
        intent.putExtra("appIcon", appIcon);
        intent.putExtra("localAppPath", localAppPath);
        intent.putExtra("reload", localDebug);
        intent.putExtra("srcAppId", srcAppId);
        intent.putExtra("extraData", extraData);
        intent.putExtra("targetPath", targetPath);
        intent.putExtra("shareEnv", shareEnv);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Without a saved key this builds "<intent data string>@<hashCode>". For example, data "x" and
     * hash 123 give "x@123", and with no data URI the result starts with "null".
     */
    private String getStackKey() {
        if (savedStackKey != null) {
            return savedStackKey;
        }
        return getIntent().getDataString() + "@" + hashCode();
    }

    /**
     * An empty "appId" extra falls back to the environment default; if that is also empty,
     * onCreate finishes.
     */
    protected String resolveAppId() {
        String iAppId = getIntentString("appId");
        if (TextUtils.isEmpty(iAppId)) {
            iAppId = MMPEnvHelper.getDefaultAppID();
        }
        return iAppId;
    }

    protected String getTargetPath() {
        return getIntentString("targetPath");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            recreated = true;
            savedStackKey = savedInstanceState.getString("__mmp_stack_save");
        }
        // Launch timing is restarted from now when there is saved state, or when the intent's
        // "pid" extra differs from this process. For example, pid 1200 on an intent seen by
        // process 1500 ignores the intent's start times.
        initLaunchTime(savedInstanceState != null || (getIntent().hasExtra("pid") && getIntent().getIntExtra("pid", 0) != Process.myPid()));
        TraceManager.getInstance().init();
        TraceManager.getInstance().init("0.0.198.74-independent");
        ConvertUtils.init(this);

        // Window features must be requested before any content is set, and setContentView runs
        // later in initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        Trace.beginSection("super.onCreate");
        super.onCreate(savedInstanceState);
        Trace.endSection();

        // 重启动的状态恢复
        restoreState(savedInstanceState);
        // Stops here when ActivityUtils reports the activity unusable, before any engine or page
        // state is built.
        if (ActivityUtils.isInvalid(this)) {
            return;
        }

        appId = resolveAppId();
        if (TextUtils.isEmpty(appId)) { // 仍为空，无法启动
            // Hands the intent to the router's fallback before finishing; finishedEarly keeps
            // onDestroy away from fields that were never set.
            MiniAppRouter.getInstance().routeFallback(appId, getIntent());
            finish();
            finishedEarly = true;
            TraceLog.error("HeraActivity", "appId invalid, finish");
            return;
        }
        registerRouter();
        MMPEnvHelper.applicationStateDispatcher.dispatchCreate(this, appId, null);
        initGlobal();
        initView();

        targetPath = getTargetPath();
        parseLaunchSource();
        TraceLog.debug("HeraActivity", "onCreate, recreate: " + (savedInstanceState != null) + "，" + " appId = " + appId + ", targetPath = " + targetPath);

        // Order matters: launchTracer, appConfig and jsEngine come from the engine and must exist
        // before the page manager, updatePagePath or any listener callback uses them.
        engine = createEngine();
        launchTracer = engine.getTracer();
        launchTracer.setLaunchStart(launchStartElapsed);
        launchTracer.setLaunchWallStart(launchStartWallTime);
        appConfig = engine.getAppConfig();
        jsEngine = engine.getPackageLoader();

        pageManager = new AppInstance(this, appConfig);
        // Attaching also retains the engine. launchPage later treats a retain count above 1 as an
        // engine shared with another screen.
        engine.attachActivityAndRetain(this);
        apiHandler = engine.apiHandler;
        apiHandler.init();

        boolean isProd = MMPEnvHelper.getEnvInfo().isProdEnv();
        // A debug proxy server is honoured only outside the production environment.
        if (!isProd && !TextUtils.isEmpty(getIntentString("debugProxyServer"))) {
            engine.enableDebugMode(getIntentString("debugProxyServer"));
        }

        TraceTimer.beginSection("initPage");
        pageManager.setApiHandler(apiHandler);
        pageManager.setLoadHelper(new PackageLoadHelper(new DefaultPackageLoader(appConfig, engine, this)));
        if (!isProd) {
            applyShareEnv();
        }

        MMPEnvHelper.getLogger().disableAutoPageView(this);

        // Runs after pageManager exists, because it adds the manager's container view and installs
        // the layout listener that reads the current page.
        attachPageView(pageContainer);

        TraceTimer.startTrace();
        // If startPage returns false, the engine is treated as already running: its service must
        // be ready, and the page opens from here instead of from engineListener.
        needNewEngine = !engine.startPage(targetPath);
        if (!needNewEngine) {
            engine.addListener(engineListener);
        } else {
            // When the engine's service is not ready on this path, nothing further can arrive to
            // launch the page, so the load is reported as failed.
            if (!engine.isServiceReady()) {
                showLoadFailed();
                return;
            }
            subPackageReady = true;
            allPackageReady = true;
            serviceReady = true;

            // appProp is assigned here because no package callback will fill it on this path, and
            // onPageFirstRender and checkAllLoaded dereference it.
            appProp = engine.getAppConfig().getAppProp();
            updateAppProp(engine.getAppConfig().getAppProp());
            updatePagePath();

            // Only a recreated activity restores a ResumeSession; launchPage then replays the
            // saved page stack before opening anything else.
            if (savedInstanceState != null) {
                resumeRecord = ResumeSession.restore(savedStackKey);
            }
            launchPage();
            ToastUtils.logStatus("reuse Engine");
        }

        launchTracer.setTag("scene", scene);
        launchTracer.markPoint("mmp.launch.duration.app.native.init", null);
        launchTracer.markPoint("mmp.launch.point.app.native.init", null);
        // Marks native init complete only after the engine, page manager and tracer are wired, so
        // onServiceReady can safely send events.
        nativeInitDone = true;

        Trace.beginSection("modify status bar");
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this, true);
        Trace.endSection();
    }

    /**
     * A source app id sets scene 1037 and reads its extra data; otherwise the scene comes from the
     * intent, defaulting to 1001.
     */
    private void parseLaunchSource() {
        srcAppId = getIntentString("srcAppId");
        srcAppIdCopy = getIntentString("srcAppId");
        if (!TextUtils.isEmpty(srcAppId)) {
            srcExtraData = getIntentString("extraData");
            scene = 1037;
        } else {
            scene = IntentUtils.getInt(getIntent(), "scene", 1001);
        }
    }

    /**
     * Engine choice order: an explicit "reuseEngineId" matched with appId first. Then any engine
     * registered for appId, unless "disableReuse" or a forced new engine is requested. Otherwise a
     * fresh engine from EngineFactory.
     */
    private AppEngine createEngine() {
        Intent intent = getIntent();
        boolean disableReuse = intent.getBooleanExtra("disableReuse", false);
        boolean forceNew = EngineFactory.isForceNew(getIntent());
        int specifyEngineId = getIntent().hasExtra("reuseEngineId") ? getIntent().getIntExtra("reuseEngineId", 0) : 0;
        AppEngine newEngine = null;
        if (specifyEngineId != 0) {
            newEngine = EngineRegistry.getById(specifyEngineId, appId);
        }

        if (newEngine == null && !disableReuse && !forceNew) {
            newEngine = EngineRegistry.getByAppId(appId);
        }

        if (newEngine == null) {
            newEngine = EngineFactory.create(this, appId, getIntent());
        }
        return newEngine;
    }

    /**
     * Resets the render flags, so a relaunch measures its own first render. In onCreate
     * launchTracer is still null at this point, so the router duration is recorded only on a
     * relaunch.
     */
    protected void initLaunchTime(boolean recreated) {
        routeRendered = false;
        pageRendered = false;
        firstRenderMarked = false;

        if (!recreated) {
            // Without the "launchStartTime" extra, the start defaults to now, which makes the
            // recorded router init duration close to zero.
            launchStartElapsed = getIntent().getLongExtra("launchStartTime", SystemClock.elapsedRealtime());
            TraceLog.verbose("initStatus", SystemClock.elapsedRealtime() - launchStartElapsed);
            if (launchTracer != null) {
                launchTracer.recordDuration("mmp.router.duration.init", SystemClock.elapsedRealtime() - launchStartElapsed, (Map) null);
            }
            launchStartWallTime = getIntent().getLongExtra("launchStartTimeCurrentTimeMillis", System.currentTimeMillis());
        } else {
            launchStartElapsed = SystemClock.elapsedRealtime();
            launchStartWallTime = System.currentTimeMillis();
        }
    }


    /**
     * Static, so it runs on the first activity and then only sets nothing further. The
     * check-then-set runs without a lock.
     */
    public static void initGlobal() {
        if (!initialized) {
            initialized = true;
            PicassoHelper.init(MMPEnvHelper.getContext());
            TaskExecutor.execute(new GlobalInitTask());
        }
    }

    private void initView() {
        TraceTimer.beginSection("initView");
        final String initName = getIntentString("appName");
        final String initIcon = getIntentString("appIcon");
        setContentView(HeraResources.LayoutRes2.hera_main_activity);
        pageContainer = findViewById(HeraResources.IdRes.container);
        loadingView = findViewById(HeraResources.IdRes.mmp_loading);
        loadingBgView = findViewById(HeraResources.IdRes.mmp_loading_bg);
        // When loading is disabled, titleView and iconView stay unset; updateTitleAndIcon checks
        // the same condition before using them.
        if (!shouldShowLoading()) {
            // 如果配置了不显示loading， 不执行下面步骤就可以了
            return;
        }
        loadingBgView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) loadingBgView.getLayoutParams();
        // Pushes the white background down by the status bar height plus the fixed navigation bar
        // height, so it covers only the area below them.
        bgParams.setMargins(bgParams.leftMargin, DeviceInfo.getStatusBarHeight() + CustomNavigationBar.getFixedHeight(), bgParams.rightMargin, bgParams.bottomMargin);
        boolean recreate = IntentUtils.getBoolean(getIntent(), "showLoading", false);
        // On a fresh launch without the "showLoading" extra, the spinner appears only if the first
        // render takes longer than the scheduled delay. A recreated activity, or one with that
        // extra, shows it at once.
        if (!recreated && !recreate) {
            hideLoading();
            scheduleLoading();
        } else { //重建或要求显示loading时，显示loading页面
            showLoadingBg();
            showLoading();
        }
        titleView = findViewById(HeraResources.IdRes.mmp_title);
        iconView = findViewById(HeraResources.IdRes.mmp_icon);
        TraceTimer.startTrace();
        updateTitleAndIcon(initName, initIcon);
    }

    private void applyShareEnv() {
        String shareEnv = IntentUtils.getString(getIntent(), "shareEnv");
        if (!TextUtils.isEmpty(shareEnv)) {
            appConfig.setShareEnv(shareEnv);
        }
    }

    protected String getIntentString(final String key) {
        return IntentUtils.getString(getIntent(), key);
    }

    /**
     * Records the page visit for targetPath and scene on each new prop object. The UI updates are
     * posted because engine callbacks may arrive on other threads.
     */
    public void updateAppProp(final MMPAppProp prop) {
        if (appProp != prop) {
            appProp = prop;
            appConfig.pageRecords.record(targetPath, scene);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTitleAndIcon(prop.appName, prop.iconPath);
                    onNativeEvent(prop.appName, prop.iconPath);
                }
            });
        }
    }

    private TextView titleView;
    private ImageView iconView;
    private LinearLayout loadingView;
    private FrameLayout loadingBgView;

    void updateTitleAndIcon(String title, String iconPath) {
        if (!shouldShowLoading()) {
            return;
        }
        // An empty name shows the placeholder title. An empty icon path leaves the current icon,
        // and so does a null request creator.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("加载中");
        }
        if (!TextUtils.isEmpty(iconPath)) {
            RequestCreator creator = ImageLoader.load(getApplicationContext(), iconPath, appConfig);
            if (creator != null) {
                creator.into(iconView);
            }
        }
    }

    /**
     * After the toast, it waits 1500 ms. It routes to the fallback only if the activity is still
     * at least RESUMED, then finishes in either case.
     */
    public void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                hideLoadingBg();
                Toast.makeText(getApplicationContext(), "加载小程序失败", Toast.LENGTH_SHORT).show();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            MiniAppRouter.getInstance().routeFallback(appId, getIntent());
                        }
                        finish();
                    }
                }, 1500);
            }
        });
    }

    public void onLaunchFail(final String type, final Throwable e) {
        // A failed launch still closes the first-render measurement, with state "fail", if nothing
        // marked it earlier.
        if (tryMarkFirstRender()) {
            launchTracer.markPoint("mmp.launch.point.full.first.render",
                    MapBuilder.of("isBackPress", false, "state", "fail"));
        }
        fallbackOrFail();
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a fallback URL in the "fallbackUrl" extra, then in the data URI's query. An
     * http(s) URL is wrapped as the "url" parameter of the in-app web page URI. Any other scheme
     * is opened directly, limited to this app's package.
     */
    protected void fallbackOrFail() {
        try {
            String fallbackUrl = getIntent().getStringExtra("fallbackUrl");

            if (TextUtils.isEmpty(fallbackUrl)) {
                if (getIntent().getData() != null) {
                    fallbackUrl = getIntent().getData().getQueryParameter("fallbackUrl");
                }
            }

            if (!TextUtils.isEmpty(fallbackUrl)) {
                Intent fallbackIntent = new Intent();
                Uri fallbackUri = Uri.parse(fallbackUrl);
                if (fallbackUrl.startsWith("http")) {
                    Uri.Builder uriBuilder = Uri.parse("appscheme://www.host.example/web").buildUpon();
                    uriBuilder.appendQueryParameter("url", fallbackUri.toString());
                    fallbackIntent.setData(uriBuilder.build());
                } else {
                    fallbackIntent.setData(fallbackUri);
                }
                fallbackIntent.setPackage(getPackageName());
                startActivity(fallbackIntent);
                TraceLog.info("downgrade", fallbackUrl);
                finish();
            } else {
                showLoadFailed();
            }
        } catch (Throwable e) {
            showLoadFailed();
        }
    }

    /**
     * Adds the manager's container at full size. The layout listener tells the current page when
     * its height grows by more than 100 px. For example, 1200 to 1350 fires, 1200 to 1290 does
     * not, and the first layout is skipped because lastHeight starts at 0.
     */
    private void attachPageView(final FrameLayout pageContainer) {
        final FrameLayout pageView = pageManager.getContainer();
        pageContainer.addView(pageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                int height = pageView.getHeight();
                PageFrame pageFrame = pageManager.getCurrentPage();
                if (lastHeight != 0 && lastHeight + 100 < height && pageFrame != null) {
                    pageFrame.onLayoutExpanded();
                }
                lastHeight = height;
            }
        });
        // The debug entry view is attached only in debug builds.
        if (DebugHelper.isDebug()) {
            DebugEntryView debugEntry = new DebugEntryView(this);
            debugEntry.attachToActivity(this);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromNewIntent = true;
        handleNewIntent(intent);
    }

    /**
     * True only for ACTION_MAIN together with CATEGORY_LAUNCHER; handleNewIntent ignores such
     * intents so the current page stack stays as it is.
     */
    private boolean isLauncherIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        Set<String> categories = intent.getCategories();
        return Intent.ACTION_MAIN.equals(action) && categories != null
                && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * An invalid target falls back to the home path. Tab pages switch tab when started by the
     * fusion API or picture-in-picture, and otherwise relaunch the whole stack. Other pages are
     * pushed with navigateTo under picture-in-picture, and otherwise replace the top page with
     * redirectTo.
     */
    protected void handleNewIntent(Intent intent) {
        if (appConfig == null) {
            Log.e("HeraActivity", "onNewIntent-mAppConfig-null");
            return;
        }

        if (isLauncherIntent(intent)) {
            return;
        }

        String initialRoute = IntentUtils.getString(intent, "targetPath");
        if (!appConfig.isValidPath(initialRoute)) {
            initialRoute = appConfig.getHomePath();
        }
        try {
            boolean isLivePIPStarted = IntentUtils.getBoolean(intent, "isLivePIPStarted", false);
            if (appConfig.isTabPage(initialRoute)) {
                boolean isFusionApiStarted = IntentUtils.getBoolean(intent, "isFusionApiStarted", false);
                if (isFusionApiStarted || isLivePIPStarted) {
                    pageManager.switchTab(initialRoute, this);
                } else {
                    relaunchWithIntent(intent);
                }
            } else {
                if (isLivePIPStarted) {
                    pageManager.navigateTo(initialRoute, this);
                } else {
                    pageManager.redirectTo(initialRoute, this);
                }
            }
        } catch (ApiException e) {
            TraceLog.exceptionWithArgs("HeraActivity", e, new Object[]{"reLaunch failed"});
        }
    }

    /**
     * updateIntent must come first, because initLaunchTime, getTargetPath and getIntentString all
     * read the new intent's extras.
     */
    protected void relaunchWithIntent(Intent intent) {
        updateIntent(intent);
        initLaunchTime(false);
        launchTracer.setLaunchStart(launchStartElapsed);
        launchTracer.setLaunchWallStart(launchStartWallTime);
        launchTracer.setTag("mode", "reLaunch");

        TraceLog.debug("onNewIntent" + ", appId = " + getIntentString("appId") + ", targetPath = " + getIntentString("targetPath"));
        targetPath = getTargetPath();
        updatePagePath();

        if (IntentUtils.getBoolean(intent, "startFromMinProgram", false)) {
            parseLaunchSource();
        } else {
            // A relaunch that does not come from a mini program resets the scene to 1001 and keeps
            // any stored source app id.
            scene = 1001;
        }
        launchTracer.markPoint("mmp.launch.point.app.native.init", null);
        registerRouter();
        // With the service ready, the next onForeground sends a reLaunch route. If the activity is
        // not in the foreground now, the flag stays set until onResume.
        if (serviceReady) {
            relaunching = true;
            if (foreground) {
                onForeground();
            }
        }
        try {
            pageManager.reLaunchPage(pagePath, this, launchTracer);
        } catch (ApiException e) {
            TraceLog.exceptionWithArgs("HeraActivity", e, new Object[]{"reLaunch failed"});
        }
        ToastUtils.logStatus("relaunch existing HeraActivity");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        savedState = true;
        // The page stack is stored under the stack key only when the config asks for restore;
        // onCreate reads the key back from the bundle.
        if (appConfig.shouldRestore()) {
            String key = getStackKey();
            outState.putString("__mmp_stack_save", key);
            ResumeStore.getInstance().save(pageManager, key);
        }
        outState.putString("backFromExternalNativeUrl", backUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityUtils.isInvalid(this)) {
            return;
        }
        // Reattaches the engine on each resume, then drops any stored stack record because the
        // live activity no longer needs it.
        engine.attachActivity(this);
        if (appConfig.shouldRestore()) {
            ResumeStore.getInstance().remove(getStackKey());
        }
        // Posted, so registration and keyboard setup run after onResume returns. The paused check
        // avoids registering a receiver that onPause has already passed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    registerReceiver(homeKeyReceiver, filter);
                }

                initKeyboardHelper();
            }
        });
        MMPEnvHelper.getLogger().mgePageView(appId, "c_group_ynsk9teh", null);
        AppStateHelper.attachAppState(appConfig.getAppId(), this);
        ActivityRouter.instance.register(appId, this);
        paused = false;
        // onForeground runs before the deferred API result, so the JS side hears of the foreground
        // first.
        onForeground();

        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }

        // The first resume after onNewIntent skips the "onResumed" page event, since the new
        // intent already produced its own route.
        if (!fromNewIntent) {
            if (pageManager.getCurrentPage() != null) {
                TraceManager.onPageEvent(pageManager.getCurrentPage().getPagePath(), appId, "onResumed");
            }
        } else {
            fromNewIntent = false;
        }
        PageRegistry.resume(appId);
    }

    @Override
    protected void onPause() {
        MMPEnvHelper.getLogger().disableAutoPageDisappear(this);
        // paused is set before anything else, so a pending posted runnable from onResume sees it
        // and skips receiver registration.
        paused = true;
        super.onPause();
        onBackground();
        MMPEnvHelper.getLogger().mgePageDisappear(appId, "c_group_ynsk9teh", null);
        // This can run when the receiver was never registered; the override below logs the
        // resulting exception instead of throwing.
        unregisterReceiver(homeKeyReceiver);
        if (pageManager.getCurrentPage() != null) {
            TraceManager.onPageHidden();
        }
        engine.onActivityPaused(this);
        PageRegistry.pause(appId);
    }

    /**
     * Swallows unregister failures, such as for a receiver that was never registered, so onPause
     * always completes.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
            TraceLog.info("HeraActivity", "unregisterReceiver " + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // A back press before the first render closes that measurement with state "cancel".
        if (tryMarkFirstRender()) {
            launchTracer.markPoint("mmp.launch.point.full.first.render",
                    MapBuilder.of("isBackPress", true, "state", "cancel"));
        }
        if (handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * A pending resume record takes the back press. Otherwise it returns false so the system
     * handles back; the page-hidden event fires only when more than one page is stacked.
     */
    protected boolean handleBack() {
        if (pageManager.tryRestore(resumeRecord, this)) {
            return true;
        } else if (pageManager.getStackSize() > 1) {
            TraceManager.onPageHidden();
        }
        return false;
    }

    /**
     * Hides the keyboard both through the current page and at window level.
     */
    public final void dismissKeyboard() {
        if (pageManager != null) {
            PageFrame pageFrame = pageManager.getCurrentPage();
            if (pageFrame != null) {
                pageFrame.hideKeyboard(0);
            }
        }
        KeyboardUtils.hide(this);
    }

    /**
     * Only the home page is destroyed here; other pages are left to the page manager.
     */
    private void destroyPage() {
        if (pageManager != null) {
            PageFrame pageFrame = pageManager.getHomePage();
            if (pageFrame != null) {
                pageFrame.destroy();
            }
        }
    }

    public void backToCaller() {
        MiniAppRouter.getInstance().routeFallback(appId, getIntent());
        finish();
    }

    @Override
    public void finish() {
        // The result is set before finishing, so the caller receives this app's id and any extra
        // data.
        setResultData();
        finishActivity();
    }

    protected void finishActivity() {
        destroyPage();
        super.finish();
    }

    public void setResultIntent(Intent intent) {
        resultIntent = intent;
    }

    /**
     * The result is refreshed immediately, so extra data reaches the caller even if the activity
     * is finished by the system back path.
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
        setResultData();
    }

    private void setResultData() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (extraData != null) {
            resultIntent.putExtra("extraData", extraData);
        }
        // The "srcAppId" extra carries this app's own id, telling the caller which app it is
        // returning from.
        resultIntent.putExtra("srcAppId", appId);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        TraceLog.verbose("HeraActivity", "onActivityResult: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request 96 reads the returning source app and its extra data and switches scene to 1038.
        // Request 98 stores all returned extras as JSON, only when the config supports
        // mini-program back.
        if (requestCode == 96 && resultCode == RESULT_OK) {
            srcAppId = data.getStringExtra("srcAppId");
            if (!TextUtils.isEmpty(srcAppId)) {
                srcExtraData = data.getStringExtra("extraData");
                scene = 1038;
            }
        } else if (requestCode == 98 && resultCode == RESULT_OK && appConfig.supportsMiniProgramBack()) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    srcExtraData = JsonUtils.bundleToJson(bundle).toString();
                }
            }
        } else if (requestCode == ApiHandler.REQUEST_CODE_API) {
            // API results are deferred to onResume, so the handler runs once the activity is
            // resumed and reattached to the engine.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    apiHandler.onActivityResult(requestCode, resultCode, data);
                }
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        apiHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // An early-finished activity never set up the engine or config, so there is nothing to
        // release.
        if (!finishedEarly) {
            releaseResources();
        }
        super.onDestroy();
    }

    protected void releaseResources() {
        // Without a save, the stored stack record is stale and is removed; after a save it stays
        // for the recreated activity.
        if (!savedState && appConfig.shouldRestore()) {
            ResumeStore.getInstance().remove(savedStackKey);
        }
        PageRegistry.clear(appConfig.getAppId());
        MMPEnvHelper.applicationStateDispatcher.dispatchDestroy(this, appConfig.getAppId(), null);
        if (keyboardHelper != null) {
            keyboardHelper.stop();
        }

        apiHandler.release();
        engine.detachActivity(this);

        if (tryMarkFirstRender()) {
            launchTracer.markPoint("mmp.launch.point.full.first.render",
                    MapBuilder.of("isBackPress", false, "state", "cancel"));
        }
        if (performanceMonitor != null) {
            performanceMonitor.release(this);
        }

        TraceManager.getInstance().onAppDestroy(appId);

        // Temp-file cleanup runs on the serial executor, off the main thread; cleanTempFiles skips
        // it while the app is still running elsewhere.
        TaskExecutor.SerialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cleanTempFiles();
            }
        });
        // The router entry is removed only on a real finish, not when the activity is destroyed
        // for recreation.
        if (isFinishing()) {
            ActivityRouter.instance.removeActivity(appId);
        }
    }

    protected void onForeground() {
        // Route parameters are picked in this order: relaunch, then a first foreground when
        // needNewEngine is set, then a known source app, then the plain referrer data. For
        // example, scene 1038 after a route sends navigateBack and forgets the source app.
        if (serviceReady) {
            apiHandler.onForeground();
            Map<String, Object> params = new HashMap<>();
            if (relaunching) {
                params = buildRouteParams();
                params.put("openType", "reLaunch");
            } else if (needNewEngine && !routeRendered) {
                // For example, if pagePath is a tab page the openType is "reLaunch"; for any other
                // page it is "navigateTo" with that path.
                params.put("openType", appConfig.isTabPage(pagePath) ? "reLaunch" : "navigateTo");
                params.put("path", pagePath);
            } else if (srcAppId != null) {
                params = buildRouteParams();
                if (scene == 1038) {
                    params.put("openType", "navigateBack");
                    if (navigatedFromRoute) {
                        srcAppId = null;
                        srcExtraData = null;
                    }
                } else {
                    params.put("openType", "appLaunch");
                }
            } else {
                params = buildRouteParams();
            }
            JSONObject paramsJson = JsonUtils.mapToJson(params);
            publishEvent("onAppEnterForeground", paramsJson.toString(), pageManager.getTopPageId());

            if (appConfig != null && appConfig.devConnection != null) {
                appConfig.devConnection.notifyAppEnterForeground(paramsJson);
            }
        }
        // During a relaunch the page appear callbacks are skipped and the foreground flag is left
        // unchanged. relaunching is then cleared for the next call.
        if (!relaunching) {
            PageFrame pageFrame = pageManager.getCurrentPage();
            if (pageFrame != null) {
                pageFrame.onForeground();
                pageFrame.onAppear();
            }
            foreground = true;
        }
        relaunching = false;
    }

    /**
     * Consumes backUrl and srcExtraData, so a second call sends only the scene and the appId,
     * which may be null.
     */
    protected Map<String, Object> buildRouteParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", scene);

        Map<String, String> referrerMap = new HashMap<>();
        referrerMap.put("appId", srcAppId);
        if (backUrl != null) {
            referrerMap.put("url", backUrl);
            backUrl = null;
        }
        if (srcExtraData != null) {
            referrerMap.put("extraData", srcExtraData);
            srcExtraData = null;
        }
        params.put("referrerInfo", referrerMap);
        return params;
    }

    private void onBackground() {
        // The JS side hears of the background only when the service is ready, but the current page
        // is always hidden and foreground cleared.
        if (serviceReady) {
            apiHandler.onBackground();
            publishEvent("onAppEnterBackground", "{\"mode\":\"hang\"}", pageManager.getTopPageId());
        }
        PageFrame pageFrame = pageManager.getCurrentPage();
        if (pageFrame != null) {
            pageFrame.onHide(16);
        }
        foreground = false;
    }

    public boolean isRouteRendered() {
        return routeRendered;
    }

    /**
     * Synchronized because render notices can arrive from page threads. It uses routeRendered for
     * every page and pageRendered for the once-only launch work.
     */
    @Override
    public synchronized void onPageFirstRender(final String path, final HashMap<String, Object> tags) {
        TraceTimer.markSection("TotalLaunchTime");
        routeRendered = true;
        if (!pageRendered) {
            pageRendered = true;
            if (tryMarkFirstRender()) {
                // The performance monitor is attached only when it exists and reports ready.
                if (performanceMonitor != null && performanceMonitor.ready) {
                    launchTracer.attachPerformance(performanceMonitor);
                }
                launchTracer.reportDuration("mmp.launch.duration.route.render", tags);
                launchTracer.markPoint("mmp.launch.point.full.first.render",
                        MapBuilder.merge(
                                MapBuilder.of("endTime", System.currentTimeMillis(),
                                        "loadType", appProp.loadType,
                                        "state", "success"), tags));
                launchTracer.markPoint("mmp.launch.full.first.render", tags);
                // Extra timings exist only with a dev setting that has a package end time. For
                // example, change 1000, package start 1300, end 2000 and now 5000 give 4000, 3700,
                // 3000, 300 and 700 ms.
                if (appProp.devSetting != null && appProp.devSetting.pkgEndTime > 0) {
                    long currentTime = System.currentTimeMillis();
                    MMPDevSetting devSetting = appProp.devSetting;
                    launchTracer.markPoint("mmp.dev.launch.point.full.first.render",
                            MapBuilder.merge(
                                    MapBuilder.of(
                                            "durationFromSaveToFirstRender", currentTime - devSetting.fileChangeTime,
                                            "durationFromPkgStartToFirstRender", currentTime - devSetting.pkgStartTime,
                                            "durationFromPkgEndToFirstRender", currentTime - devSetting.pkgEndTime,
                                            "durationFromSaveToPkgStart", devSetting.pkgStartTime - devSetting.fileChangeTime,
                                            "durationFromPkgStartToPkgEnd", devSetting.pkgEndTime - devSetting.pkgStartTime,
                                            "durationFromPkgEndToLaunch", launchTracer.getElapsedTime() - devSetting.pkgEndTime
                                    ), tags));
                }
            }
            // Hidden through runOnUiThread, so the view change happens on the main thread
            // whichever thread delivered the render.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    hideLoadingBg();
                }
            });
            MMPEnvHelper.applicationStateDispatcher.dispatchFirstRender(this, appConfig.getAppId(), MapBuilder.of("pkgSource", appProp.mainPackage.getSourceType()));
            RecentAppStore.saveRecentAppId(getApplicationContext(), appId);
            if (DebugHelper.isDebug()) {
                if (appProp.mainPackage.isBuiltIn) {
                    Toast.makeText(this, "使用内置包", Toast.LENGTH_LONG).show();
                }
                if (!appProp.isDioPackage) {
                    Toast.makeText(this, "no DioPackage", Toast.LENGTH_LONG).show();
                }
            }
            // Preloading other pages runs on a background task, after the first page has rendered.
            if (appConfig.isPreload()) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PageRegistry.prepare(appConfig);
                    }
                });
            }
        }
        // An update check runs for every rendered page, not only the first.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PackageUpdater.checkUpdate(getApplicationContext(), appConfig, path, null, null);
            }
        });
        // The lifecycle binder is bound only while not paused.
        if (!paused) {
            appConfig.getLifecycleBinder().bind(this);
        }
    }

    /**
     * Returns true on the first call only, letting callers mark the full-first-render point once.
     */
    private boolean tryMarkFirstRender() {
        if (firstRenderMarked) {
            return false;
        }
        firstRenderMarked = true;
        return true;
    }

    private void launchPage() {
        // A recreated activity replays saved pages first; while any are pending, the normal
        // home-page open is skipped.
        if (resumeRecord != null) {
            hideLoading();
            if (resumeRecord.hasPending()) {
                resumeRecord.restoreNext(this, pageManager.pageStack);
                return;
            }
        }
        // A tab page cannot open on an engine shared with another screen when no fusion page
        // manager exists, so the user is told and routed back.
        if (MMPEnvHelper.getFusionPageManager() == null && engine.getRetainCount() > 1 && appConfig.isTabPage(pagePath)) {
            ToastUtils.showToast("该Tab页面不支持当前启动方式");
            backToCaller();
            return;
        }
        // The home page opens from a posted runnable, after onCreate has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceTimer.beginSection("navigateFusionHomePage");
                pageManager.openFusionHomePage(pagePath, HeraActivity.this, launchTracer);
                TraceTimer.startTrace();
            }
        });
    }

    /**
     * Measures the native page init around openHomePage, then marks the page-appear point.
     */
    private void launchHomePage() {
        TraceLog.debug("HeraActivity", "launchHomePage");
        if (performanceMonitor != null && performanceMonitor.ready) {
            launchTracer.attachPerformance(performanceMonitor);
        }
        launchTracer.startDuration("mmp.launch.duration.page.native.init");
        pageManager.openHomePage(pagePath, this, launchTracer);
        launchTracer.endDuration("mmp.launch.duration.page.native.init");
        launchTracer.markPoint("mmp.launch.point.page.native.appear");
    }

    private void scheduleLoading() {
        // Loading shows only if hideLoading has not removed this callback within 700 ms.
        mainHandler.postDelayed(showLoadingRunnable, 700);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Cancelling the delayed show here keeps a late timer from bringing the spinner back after
        // the page is visible.
        mainHandler.removeCallbacks(showLoadingRunnable);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingBg() {
        loadingBgView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingBg() {
        loadingBgView.setVisibility(View.GONE);
    }

    @Override
    public void invokeCallback(long cbId, String result) {
    }

    /**
     * The engine hears its service ready itself and tells this screen through its listener.
     */
    @Override
    public void notifyReady() {
    }

    /**
     * Buffers sent before the service is ready are dropped, not queued; ready ones are dispatched
     * on the main thread.
     */
    @Override
    public void sendBuffer(final String event, final String data, final int[] pageIds) {
        if (serviceReady) {
            TaskExecutor.runOnMainThread(new ExecutorTask() {
                @Override
                public void run() {
                    pageManager.dispatchBuffer(event, data, pageIds);
                }
            });
        }
    }

    @Override
    public void publishEvent(final String event, final String data, final int pageId) {
        // Events before service readiness are dropped. onAppRoute queues its routes itself to
        // avoid losing them.
        if (serviceReady) {
            jsEngine.publishEvent(event, data, pageId);
        }
    }

    /**
     * Empty hook called from updateAppProp with the app name and icon path.
     */
    void onNativeEvent(String type, String content) {
    }

    @Override
    public void invokeApiWithId(String event, JSONObject params, int id) {
        // Dropped until the service is ready. Id 0 is replaced by the top page id, and the payload
        // is wrapped as {"type": event, "data": params}.
        if (!serviceReady) {
            return;
        }
        try {
            if (id == 0) {
                id = pageManager.getTopPageId();
            }
            JSONObject data = new JSONObject();
            data.put("type", event);
            data.put("data", params);
            publishEvent("custom_event_UI", data.toString(), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invokeApi(String event, @NonNull JSONObject params) throws ApiException {
        // ApiException from the page manager reaches the caller.
        pageManager.callApi(event, params, this);
    }

    @Override
    @MainThread
    public void onAppRoute(String openType, Integer openSeq, final String webPath, int pageId, String initialRenderingCache) {
        // The first route consumes the source app data, so later routes carry no referrer.
        navigatedFromRoute = true;

        Map<String, Object> args = new HashMap<>();
        if (srcAppId != null) {
            args = buildRouteParams();
            srcAppId = null;
            srcExtraData = null;
        }
        if (openSeq != null) {
            args.put("openSeq", openSeq);
        }

        // For example, openType "navigateBackUtil" with pageId 7 sends lastRemovedPageId 7 and
        // openType "navigateBack".
        if ("navigateBackUtil".equals(openType)) {
            args.put("lastRemovedPageId", pageId);
            openType = "navigateBack";
        }
        args.put("openType", openType);
        args.put("path", webPath);
        engineType = "webview";
        // The engine type is "fluent" only when the current page reports it; otherwise it is
        // "webview".
        if (pageManager.getCurrentPage() != null && pageManager.getCurrentPage().isFluent()) {
            engineType = "fluent";
        }
        args.put("engineType", engineType);
        args.put("pageFrameId", "page_" + pageId);
        // Only the "data" object of the cached initial rendering JSON is forwarded.
        if (!TextUtils.isEmpty(initialRenderingCache)) {
            JSONObject initialRenderingJson = JsonUtils.parseJson(initialRenderingCache);
            args.put("initialRenderingData", initialRenderingJson.optJSONObject("data"));
        }

        JSONObject paramsJson = JsonUtils.mapToJson(args);
        String params = paramsJson.toString();
        TraceLog.debug("HeraActivity", "onAppRoute, allPackageReady: " + allPackageReady + ", serviceReady: " + serviceReady + ", subPackageReady: " + subPackageReady);
        routePath = webPath;
        // The route is published only when all three readiness flags are true; otherwise it waits
        // for checkAllLoaded to flush it.
        if (allPackageReady && serviceReady && subPackageReady) {
            launchTracer.startDuration("mmp.launch.duration.route.render");
            publishEvent("onAppRoute", params, pageId);
        } else {
            pendingRoutes.add(new Pair<>(pageId, params));
        }

        if (appConfig != null && appConfig.devConnection != null) {
            appConfig.devConnection.notifyAppRoute(paramsJson);
        }

        launchTracer.countEvent("mmp.page.count.page.view", MapBuilder.of("page.path", webPath));
        // Before any render, the launch wall-clock start is stored under the relaunch key for
        // reLaunch and under the launch key for other open types.
        if (!routeRendered) {
            jsEngine.setItem("reLaunch".equals(openType) ? "__appReLaunchStartTime" : "__appLaunchStartTime", String.valueOf(launchStartWallTime));
        }
    }

    /**
     * Each queued route starts its own render duration, entries with a null page id are skipped,
     * and the queue is emptied after the pass.
     */
    private synchronized void flushPendingRoutes() {
        if (pendingRoutes != null && pendingRoutes.size() > 0) {
            for (Pair<Integer, String> pair : pendingRoutes) {
                if (pair.first != null) {
                    launchTracer.startDuration("mmp.launch.duration.route.render");
                    publishEvent("onAppRoute", pair.second, pair.first);
                }
            }
            pendingRoutes.clear();
        }
    }

    /**
     * Reports an H5 error with the current page path, or null when no page is open.
     */
    @Override
    public void onH5Error(String tag, String message) {
        PageFrame pageFrame = pageManager.getCurrentPage();
        String currentPath = pageFrame != null ? pageFrame.getPagePath() : null;
        H5ErrorReporter.report(launchTracer, tag, message, currentPath);
    }

    @Override
    public void callService(String openType, String path, String frameId) {
        // Sends the page-start event only when a debugger connection exists. Every key is fixed,
        // so the ignored JSONException does not change the event.
        if (appConfig != null && appConfig.devConnection != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("method", "MMP.debuggerPageStart");

                JSONObject jsonParams = new JSONObject();
                jsonParams.put("path", path);
                jsonParams.put("openType", openType);
                jsonParams.put("pageFrameId", "page_" + frameId);

                json.put("params", jsonParams);
            } catch (JSONException e) {
            }
            appConfig.devConnection.sendEvent(json.optString("method"), json.optJSONObject("params"));
        }
    }

    /**
     * Listeners get raw pixels; the JS event gets the height converted to dp.
     */
    @Override
    public void onKeyboardHeightChange(int keyboardHeight, int phoneHeight) {
        for (KeyboardListener keyboardListener : keyboardListeners) {
            keyboardListener.onKeyboardHeightChange(keyboardHeight, phoneHeight);
        }
        JSONObject response = new JSONObject();
        try {
            response.put("height", ConvertUtils.pxToDp(keyboardHeight));
        } catch (JSONException e) {
            TraceLog.exception("HeraActivity", e);
        }
        publishEvent("onGlobalKeyboardHeightChange", response.toString(), 0);
    }

    public void addKeyboardListener(KeyboardListener keyboardListener) {
        if (keyboardListener != null) {
            keyboardListeners.add(keyboardListener);
        }
    }

    public void removeKeyboardListener(KeyboardListener keyboardListener) {
        if (keyboardListener != null) {
            keyboardListeners.remove(keyboardListener);
        }
    }

    @Override
    public void onKeyboardHeightChangeNoop() {

    }

    /**
     * Created once and kept. start is deferred through pageContainer.post, so it runs on a later
     * main-loop pass once the container is attached.
     */
    private void initKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(this);
            keyboardHelper.addListener(this);
            pageContainer.post(new Runnable() {
                @Override
                public void run() {
                    keyboardHelper.start();
                }
            });
        }
    }

    /**
     * Called from several threads, hence synchronized. It logs the flags until loading completes,
     * then sets allLoaded once, ends the service-load duration and flushes pending routes on the
     * UI thread.
     */
    private synchronized void checkAllLoaded() {
        if (!allLoaded) {
            TraceLog.debug("HeraActivity", "checkIfAllPackageLoaded: isAllPackageReady " + allPackageReady +
                    " isServiceReady " + serviceReady + " isSubPackageLoaded " + subPackageReady);
        }
        if (allPackageReady && serviceReady && subPackageReady && !allLoaded) {
            allLoaded = true;
            launchTracer.endDuration("mmp.launch.duration.load.service");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TraceLog.debug("HeraActivity", "allPackageLoaded: " + appProp.appid + " " + appProp.version);
                    flushPendingRoutes();
                    LaunchUtils.notifyAllLoaded(getApplicationContext());
                }
            });
        }
    }

    /**
     * Set once by checkAllLoaded, so the flush and the all-loaded notice run only once per
     * activity.
     */
    private volatile boolean allLoaded;

    /**
     * Replaces the activity intent, so later getIntentString calls read the new extras.
     */
    public void updateIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * An empty source app is ignored. Otherwise the next foreground sends a navigateBack route
     * with scene 1038.
     */
    public void setSourceApp(String sourceApp, String extraData) {
        if (!TextUtils.isEmpty(sourceApp)) {
            srcAppId = sourceApp;
            srcExtraData = extraData;
            scene = 1038;
        }
    }

    /**
     * Returns the launch-time copy, which onAppRoute and onForeground never clear.
     */
    public String getSrcAppId() {
        return srcAppIdCopy;
    }

    public String getExtraData() {
        return extraData;
    }

    public AppInstance getPageManager() {
        return pageManager;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    public String getAppId() {
        return appId;
    }

    public JsEngine getJsEngine() {
        return jsEngine;
    }

    public void registerRouter() {
        ActivityRouter.instance.register(appId, this);
    }

    /**
     * Invalid or empty target paths fall back to the home path, and the tracer is tagged with the
     * path actually opened.
     */
    private void updatePagePath() {
        pagePath = targetPath;
        if (!appConfig.isValidPath(pagePath)) {
            //打开非法页面时，打开首页
            pagePath = appConfig.getHomePath();
        }
        launchTracer.setTag("page.path", pagePath);
    }

    /**
     * Subclasses return false to skip the loading screen, its title and its icon entirely.
     */
    protected boolean shouldShowLoading() {
        return true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the three "running" memory levels are forwarded to the JS side; the count is
        // recorded only while not paused.
        if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            JSONObject response = new JSONObject();
            try {
                response.put("level", level);
            } catch (JSONException ignore) {
            }
            publishEvent("onMemoryWarning", response.toString(), 0);
            if (launchTracer != null && !paused) {
                launchTracer.countEvent("mmp.stability.count.memory.warning", MapBuilder.of("page.path", routePath, "engineType", engineType));
            }
        }
    }

    /**
     * Sent once as the referrer "url" by buildRouteParams, then cleared; it is kept across
     * recreation through the saved bundle.
     */
    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    private String backUrl;

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            backUrl = savedInstanceState.getString("backFromExternalNativeUrl");
        }
    }

    private void cleanTempFiles() {
        // Skipped while the app is still running, so temp files in use are kept. Only direct
        // children named with the "tmp_" prefix are deleted, and a missing directory gives null
        // and is skipped.
        if (AppStateHelper.isAppRunning(appId)) {
            return;
        }
        File file = PathUtils.getAppDir(getApplicationContext(), appId);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("tmp_")) {
                    f.delete();
                }
            }
        }
    }
}
