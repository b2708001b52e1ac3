/*
 * Base activity that runs shared page setup from the lifecycle callbacks. Each callback pushes the
 * matching ActivityEvent into a BehaviorSubject, tags a PerfMonitor timer under the class name,
 * and some pass a stage name to speedMeter. Statistics work in three steps: automatic page views
 * are disabled at create when isSkipStatistics is true, the report identity is set at start, and
 * page info is added at resume when a trace source exists. Every setContentView overload ends in
 * setupToolbar, which fills in the toolbar found by id. Subclasses change behavior by overriding
 * the hook methods at the bottom.
 */
package com.meituan.retail.c.android.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.sdk.android.report.trace.TraceActivity;
import com.meituan.retail.android.skin.SkinLayoutFactory;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends TraceActivity implements com.valritor.judas.expose.ExposeActivity {

  /**
   * BehaviorSubject keeps the latest event, so a late subscriber first gets the current lifecycle
   * state and then the later ones. CREATE is emitted after super.onCreate, and DESTROY after
   * super.onDestroy.
   */
  private final rx.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();

  private final String createStage = "create";
  private final String resumeStage = "resume";
  private final String interactiveStage = "interactive";

  private String pageName;

  private com.meituan.retail.c.android.ui.base.ToolbarConfig toolbarConfig = new com.meituan.retail.c.android.ui.base.ToolbarConfig();

  private com.meituan.metrics.speedmeter.b speedMeter = com.meituan.metrics.speedmeter.b.a(this);

  /**
   * Passed through filterIds to ImmersiveUtils on every resume. It starts empty, and an override
   * of filterIds that adds to it changes this same set, so additions persist across resumes.
   */
  @NonNull
  private final Set<Integer> ignoredIds = new HashSet<>();

  /**
   * This runs inside the superclass constructor, before a subclass's field initializers. Overrides
   * of isPerfMonitorEnabled and getPageClassName therefore must not read subclass fields.
   */
  public BaseActivity() {
    if (isPerfMonitorEnabled()) {
      PerfMonitor.start(getPageClassName(), 0);
    }
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    // Installed before super.onCreate so it is in place before any layout for this activity is
    // inflated.
    SkinLayoutFactory.install(this);
    super.onCreate(savedInstanceState);
    reportPageCreate();
    resetFontScale();
    lifecycleSubject.onNext(ActivityEvent.CREATE);
    // 开始 onCreate
    speedMeter.e(createStage);
    PerfMonitor.tagTimer(getPageClassName(), createStage);
  }

  public int getStatusColor() {
    return com.meituan.retail.c.android.controls.ControlsResource.Color.maicai_controls_colorWhite;
  }

  /**
   * Writing a default Configuration into the Resources sets fontScale to 1, so text sizes ignore
   * the system font setting. Any exception is only printed, and the existing configuration stays.
   */
  private void resetFontScale() {
    try {
      Resources res = getResources();
      Configuration config = new Configuration();
      config.setToDefaults();
      res.updateConfiguration(config, res.getDisplayMetrics());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    PerfMonitor.tagTimer(getPageClassName(), "onStart");
    reportPageStart();
    lifecycleSubject.onNext(ActivityEvent.START);
  }

  @Override
  protected void onResume() {
    PerfMonitor.tagTimer(getPageClassName(), "onResume");
    // When resume statistics are skipped, only the automatic page view for this page name is
    // disabled, and no page info is added.
    if (!isSkipResumeStat()) {
      reportPageResume();
    } else {
      StatisticsManager.disableAutoPV(getPageName());
    }
    super.onResume();
    LogUtils2.log("ImmersiveUtils", "activity : " + getClass().getSimpleName(), new Object[0]);
    applyImmersive();
    lifecycleSubject.onNext(ActivityEvent.RESUME);
    speedMeter.e(resumeStage);
  }

  /**
   * Combines the four hooks into one call. The defaults are immersive on, a non-light status bar,
   * a white status color, and the ignored ids as collected.
   */
  public void applyImmersive() {
    com.meituan.retail.c.android.widget.ImmersiveUtils.applyImmersive(this, isImmersiveEnabled(), isLightStatusBar(), getStatusColor(), filterIds(ignoredIds));
  }

  @Override
  protected void onPause() {
    super.onPause();
    PerfMonitor.tagTimer(getPageClassName(), "onPause");
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
  }

  @Override
  protected void onStop() {
    super.onStop();
    PerfMonitor.tagTimer(getPageClassName(), "onStop");
    lifecycleSubject.onNext(ActivityEvent.STOP);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    // Pairs with the start in the constructor: both use the same isPerfMonitorEnabled gate and
    // class name. The tagTimer calls elsewhere are not gated.
    if (isPerfMonitorEnabled()) {
      PerfMonitor.cancel(getPageClassName());
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // This fires every time the window regains focus, so the interactive tag and speedMeter calls
    // repeat on each refocus, not only the first.
    if (hasFocus) {
      PerfMonitor.tagTimer(getPageClassName(), "onWindowFocusChanged");
      speedMeter.e(interactiveStage).c();
    }
  }

  /**
   * All three overloads call setupToolbar only after the content is attached, since findViewById
   * cannot find the toolbar before that.
   */
  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    setupToolbar();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    setupToolbar();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    setupToolbar();
  }

  /**
   * Returns at once when the content has no view with the toolbar id. For example, with the
   * default title the app name goes into a centered TextView added to the toolbar, and the
   * built-in action bar title is turned off at the end, so only the centered one shows.
   */
  private void setupToolbar() {

    Toolbar toolbar = (Toolbar) findViewById(com.meituan.retail.c.android.controls.ControlsResource.Id.toolbar);
    if (toolbar == null) {
      return;
    }
    // Called on every setup, so subclasses fill toolbarConfig (title, showBack, navigationIcon,
    // rightView) by overriding setDefaultTitle. The default only sets the app name.
    setDefaultTitle(toolbarConfig);
    String title = toolbarConfig.title;
    if (title != null) {
      TextView tvTitle = (TextView) LayoutInflater.from(this).inflate(com.meituan.retail.c.android.controls.ControlsResource.Layout.maicai_controls_toolbar_center_title_layout, toolbar, false);
      tvTitle.setText(title);
      toolbar.addView(tvTitle);
    }
    if (toolbarConfig.rightView != null) {
      ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(com.meituan.retail.c.android.controls.ControlsResource.Layout.maicai_controls_toolbar_right_layout, toolbar, false);
      group.addView(toolbarConfig.rightView);
      toolbar.addView(group);
    }
    // The toolbar becomes the support action bar only after the custom views are added. If
    // getSupportActionBar still returns null, the icon and back handling are skipped.
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      return;
    }

    if (toolbarConfig.navigationIcon != null) {
      actionBar.setHomeAsUpIndicator(toolbarConfig.navigationIcon);
    }
    // showBack defaults to false, so without an override home-as-up is disabled. When true, the
    // navigation click goes to onBackPressed, which subclasses may override.
    if (toolbarConfig.showBack) {
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    } else {
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    actionBar.setDisplayShowTitleEnabled(false);
  }

  /**
   * An override that does not call super and sets no title leaves title null, and then no title
   * view is added.
   */
  protected void setDefaultTitle(com.meituan.retail.c.android.ui.base.ToolbarConfig toolbarConfig) {
    toolbarConfig.setTitleRes(com.meituan.retail.c.android.controls.ControlsResource.Str.app_name);
  }

  protected String getPageClassName() {
    return this.getClass().getName();
  }

  /**
   * Runs at create time, so both automatic page reports are disabled before the page is shown.
   */
  private void reportPageCreate() {
    if (isSkipStatistics()) {
      final String pageName = getPageName();
      StatisticsManager.disableAutoPVPD(pageName);
      StatisticsManager.disableAutoPV(pageName);
    }
  }

  private void reportPageStart() {
    if (!isSkipStatistics()) {
      com.meituan.retail.sdk.android.report.ReportContext.getInstance().setIdentity(getPageName(),
          getTraceSource());
    }
  }

  /**
   * Runs only when getTraceSource returns a non-empty string. The default returns "", so by
   * default no page info, category or page value is reported.
   */
  private void reportPageResume() {
    if (!TextUtils.isEmpty(getTraceSource())) {
      final String pageName = getPageName();
      HashMap<String, Object> extraMap = new HashMap<>();
      // The map returned by getExtraParams is used directly, not copied. poi_id, stockPoiIds and
      // environment are written into it, replacing any keys with the same names.
      if (getExtraParams() != null) {
        extraMap = getExtraParams();
      }
      extraMap.put("poi_id", com.meituan.retail.c.android.poi.PoiManager.getInstance().getPoiId());
      extraMap.put("stockPoiIds", com.meituan.retail.c.android.poi.PoiManager.getInstance().getStockPois());
      // Set to "test" when AppDelegate.isOneKeyEnabled() is true, otherwise "market".
      extraMap.put("environment", com.meituan.retail.client.android.AppDelegate.isOneKeyEnabled() ? "test" : "market");
      StatisticsManager.addPageInfo(pageName, extraMap);
      StatisticsManager.registerCategory(pageName, com.meituan.retail.sdk.android.report.trace.TraceReporter.getInstance().getChannelName());
      StatisticsManager.setPageValue(pageName, getTraceSource());
    }
  }

  /**
   * Computed on the first call and cached, so create, start and resume all report under the same
   * key.
   */
  @NonNull
  protected String getPageName() {
    if (pageName == null) {
      pageName = com.meituan.android.common.statistics.utils.StatisticsUtils.generatePageInfoKey(this);
    }
    return pageName;
  }

  /**
   * Returns its argument unchanged. BaseActivity passes its own ignoredIds field here, so adding
   * to the argument changes that field.
   */
  public Set<Integer> filterIds(Set<Integer> ignoreIds) {
    return ignoreIds;
  }

  public boolean isImmersiveEnabled() {
    return true;
  }

  public boolean isLightStatusBar() {
    return false;
  }

  /**
   * With the default false, the constructor starts no PerfMonitor session and onDestroy cancels
   * none.
   */
  protected boolean isPerfMonitorEnabled() {
    return false;
  }

  /**
   * Non-null by contract. An empty value turns off reportPageResume, while reportPageStart still
   * passes it on.
   */
  @NonNull
  protected String getTraceSource() {
    return "";
  }

  @Nullable
  protected HashMap<String, Object> getExtraParams() {
    return null;
  }

  protected boolean isSkipStatistics() {
    return false;
  }

  protected boolean isSkipResumeStat() {
    return false;
  }
}
