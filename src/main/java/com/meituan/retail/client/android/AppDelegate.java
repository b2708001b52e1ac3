package com.meituan.retail.client.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.c.android.app.config.ConfigMarker;

import java.lang.reflect.Method;

/**
 * Keeps one shared set of app-wide values; every static accessor reads them through the lazily
 * created holder instance.
 */
@LogComponent(module = "base", clazz = "AppDelegate")
public class AppDelegate {

  private Logger2 logger = Logger2.LoggerFactory.getLogger(AppDelegate.class);

  private Context appContext;

  private static boolean initialized;

  private DFPInfoProvider dfpInfoProvider;

  private ConfigMarker config;

  private Handler mainHandler;

  private AppEnvironment environment;


  /**
   * 初始化
   *
   * @param appContext  app context
   * @param environment 环境配置
   * @param config 配置项
   */
  public static void init(Context appContext, AppEnvironment environment, ConfigMarker config) {
    initialized = true;
    // Keeps the application context rather than the passed one, so a short-lived Activity context
    // is not held for the life of the process.
    getInstance().appContext = appContext.getApplicationContext();
    getInstance().environment = environment;
    getInstance().config = config;
  }

  /**
   * 是否已经初始化
   *
   * @return true if initialized, or false
   */
  public static boolean isInitialized() {
    return initialized;
  }

  public static void setDfpInfoProvider(DFPInfoProvider dfpInfoProvider) {
    getInstance().dfpInfoProvider = dfpInfoProvider;
  }

  public static DFPInfoProvider getDfpInfoProvider() {
    return getInstance().dfpInfoProvider;
  }

  public static Context getAppContext() {
    return getInstance().appContext;
  }


  public static boolean isOneKeyEnabled() {
    // Reads the field directly instead of getEnvironment(), so this answers false before init()
    // rather than throwing.
    if (getInstance().environment == null) {
      return false;
    }
    return getInstance().environment.isDebug();
  }

  public static String prependBaseUrl(String originUrl) {
    if (getInstance().environment == null) {
      return originUrl;
    }
    // Plain concatenation with no separator, so the base URL and originUrl must agree on a single
    // slash between them.
    return getEnvironment().getBaseUrl().concat(originUrl);
  }

  public static ConfigMarker getConfig() {
    return getInstance().config;
  }

  /**
   * The logger AppDelegate writes with; LogUtils2 and the web container log through it.
   */
  public static Logger2 getLogger() {
    return getInstance().logger;
  }

  /**
   * The user agent the app's containers send, e.g. "com.meituan.grocery.tide/1.0 (web)".
   */
  public static String getUserAgent(String container) {
    return getEnvironment().getPackageName() + "/" + getEnvironment().getVersionName() + " (" + container + ")";
  }

  /**
   * Live instances of the tracked activities are kept only in one-key (debug) builds.
   */
  public static boolean isActivityTrackEnabled() {
    return isOneKeyEnabled();
  }

  /**
   * The configured environment holds unless the one-key helper has switched away from its default.
   */
  public static boolean useConfiguredEnv() {
    return !isOneKeyEnabled() || askOneKey("isDefaultEnv", true);
  }

  /**
   * Whether this code runs inside the host app's package rather than its own.
   */
  public static boolean isHostApp() {
    return isMeituanPackage();
  }

  public static Handler getMainHandler() {
    if (getInstance().mainHandler == null) {
      // Created on first use; anything posted to it runs on the UI thread.
      getInstance().mainHandler = new Handler(Looper.getMainLooper());
    }
    return getInstance().mainHandler;
  }

  /**
   * 通过一键切换分支, 最终获取到线上的url
   *
   * @param originUrl     输入的url
   * @param type       规则类型
   * @return 最终用于请求的url
   */
  public static String resolveRuleUrl(String originUrl, String type) {

    // The one-key helper is consulted only in debug environments; otherwise the URL passes through
    // unchanged.
    if (!isOneKeyEnabled()){
      return originUrl;
    }

    try {
      // Looked up by name so the helper class need not be linked in; a missing class, missing
      // method or failing call falls through to originUrl.
      Class clazz = Class.forName("com.meituan.dev.utils.OneKeyUtil");
      Method method = clazz.getDeclaredMethod("getRuleUrl", Context.class, String.class, String.class);
      String url = (String) method.invoke(null, getAppContext(), originUrl, type);

      getInstance().logger.info("url:"+originUrl+" to \n"+url);

      return url;

    } catch (Exception e) {
    }

    return originUrl;
  }


  /**
   * 一键切换是否是默认环境
   * @return true，default env
   */
  public static boolean isDefaultEnv() {
    return askOneKey("isDefaultEnv");
  }

  /**
   * Whether the one-key helper has switched to the union environment; false without the helper.
   */
  public static boolean isUnionEnv() {
    return askOneKey("isUnionEnv");
  }

  private static boolean askOneKey(String question) {
    return askOneKey(question, false);
  }

  private static boolean askOneKey(String question, boolean fallback) {

    if (!isOneKeyEnabled()) {
      return false;
    }

    try {

      Class clazz = Class.forName("com.meituan.dev.utils.OneKeyUtil");
      Method method = clazz.getDeclaredMethod(question, Context.class);
      // The result is unboxed, so a null return throws and is caught, giving false.
      boolean answer = (boolean) method.invoke(null, getAppContext());

      getInstance().logger.info(question + ":" + answer);

      return answer;

    } catch (Exception e) {}

    return fallback;
  }




  public static AppEnvironment getEnvironment() {
    // Every caller that goes through here throws until init() has supplied an environment.
    if (getInstance().environment == null) {
      throw new RuntimeException("please initialize first !");
    }
    return getInstance().environment;
  }


  public static boolean isMeituanPackage() {
    return "com.sankuai.meituan".equals(getEnvironment().getPackageName());
  }

  public static boolean isMaicaiPackage() {
    return "com.meituan.retail.v.android".equals(getEnvironment().getPackageName());
  }

  /**
   * The holder class is loaded, and the instance built, on the first getInstance() call; JVM class
   * initialisation makes that creation thread-safe.
   */
  private static class InstanceHolder {

    private static AppDelegate instance = new AppDelegate();

  }

  private static AppDelegate getInstance() {
    return InstanceHolder.instance;
  }


}
