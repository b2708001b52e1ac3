/*
 * Builds the header area of a page: a status-bar spacer, a navigation bar of fixed height, and, in
 * the non-immersive case, an empty content frame placed below both. Whether the page is immersive
 * is read once from AppConfig for the page path, and that fixes the layout for the container's
 * lifetime. Styling comes from the same config through applyNavigationStyle, which parses colour
 * strings and pushes them into the bar. In immersive mode the title and background are left
 * untouched, while the text colour still drives the status bar's light or dark mode.
 */
package com.meituan.mmp.lib.page.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.mmp.lib.api.device.DeviceInfo;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.StatusBarUtil;
import com.meituan.mmp.main.MMPEnvHelper;

public class NavigationBarContainer extends FrameLayout {

  private final CustomNavigationBar navigationBar;
  private final AppConfig appConfig;
  /**
   * Fixed at construction. When true no placeholder view is created, so the setters that touch
   * placeholderView or the title check this first.
   */
  private final boolean immersive;

  private View placeholderView;

  /**
   * Last text colour applied; it is read later on the UI thread to choose the status bar mode.
   */
  @ColorInt
  private int navigationBarTextColor;

  public NavigationBarContainer(@NonNull Context context, final AppConfig appConfig,
                                final String currentPagePath) {
    super(context);
    this.appConfig = appConfig;
    this.immersive = appConfig.isCustomNavigationBar(currentPagePath);

    int statusBarHeight = DeviceInfo.getStatusBarHeight();

    // Padding view is used to hold the height of status bar.
    int paddingViewHeight = statusBarHeight;
    // The height of CustomNavigationBar is fixed.
    int barHeight = CustomNavigationBar.getFixedHeight();
    navigationBar = MMPEnvHelper.getNavigationBarFactory()
        .getNavigationBar(context, true, this.appConfig, this.immersive);

    if (this.immersive) {
      // Immersive layout: only the bar is added, pushed down by the status bar height so nothing
      // holds space above it.
      LayoutParams navigationBarLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
      navigationBarLp.topMargin = paddingViewHeight;
      addView(navigationBar, navigationBarLp);
    } else {
      placeholderView = new View(context);
      LayoutParams paddingViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, paddingViewHeight);
      addView(placeholderView, paddingViewLp);
      LayoutParams navigationBarLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
      navigationBarLp.topMargin = paddingViewHeight;
      addView(navigationBar, navigationBarLp);
      LayoutParams contentViewLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Content starts below spacer and bar; e.g. a 24 px status bar and a 48 px bar give a top
      // margin of 72 px.
      contentViewLp.topMargin = paddingViewHeight + barHeight;
      FrameLayout contentView = new FrameLayout(context);
      addView(contentView, contentViewLp);
    }

    // Runs after the views are added, since the setters write into navigationBar and
    // placeholderView.
    applyNavigationStyle(currentPagePath);
  }

  public void applyNavigationStyle(final String currentPagePath) {
    String color = appConfig.getNavigationBarTextStyle(currentPagePath);
    String backgroundColor = appConfig.getNavigationBarBackgroundColor(currentPagePath);
    // The same parsed text style colour is used for both the text and the icons.
    setNavigationBarTextColor(ColorUtil.parseColor(color));
    setNavigationBarIconColor(ColorUtil.parseColor(color));
    setNavigationBarBackgroundColor(ColorUtil.parseColor(backgroundColor));
    setNavigationBarTitle(appConfig.getNavigationBarTitleText(currentPagePath));
  }

  public void setNavigationBarTitle(String title) {
    if (!immersive) {
      navigationBar.setNavigationBarTitle(title);
    }
  }

  public void setNavigationBarTextColor(@ColorInt final int color) {
    if (!immersive) {
      navigationBar.setNavigationBarTextColor(color);
    }
    // Stored even in immersive mode so the status bar still follows the page's text style.
    navigationBarTextColor = color;
    updateStatusBarTextColor();
  }

  public void setNavigationBarIconColor(@ColorInt final int color) {
    navigationBar.setNavigationBarIconColor(color);
  }

  public void setNavigationBarBackgroundColor(@ColorInt int color) {
    if (!immersive) {
      placeholderView.setBackgroundColor(color);
      navigationBar.setBackgroundColor(color);
    }
  }

  private void updateStatusBarTextColor() {
    final Context context = getContext();
    // Without an Activity context the status bar is left unchanged.
    if (context instanceof Activity) {
      ((Activity)context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Light mode is chosen only for exactly black text; any other colour, dark grey
          // included, turns it off. runOnUiThread lets this path be called from any thread.
          StatusBarUtil.setLightMode((Activity)context, navigationBarTextColor == Color.BLACK);
        }
      });
    }
  }

}
