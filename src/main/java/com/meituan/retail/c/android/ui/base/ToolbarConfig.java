/*
 * Mutable holder of toolbar settings that BaseActivity.setupToolbar reads. showBack defaults to
 * false, and title, navigationIcon and rightView to null.
 */
package com.meituan.retail.c.android.ui.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.View;

public class ToolbarConfig {
  public String title;
  public boolean showBack;
  public Drawable navigationIcon;
  public View rightView = null;

  /**
   * Resolves the string through the application context rather than an activity, and returns this
   * for chaining.
   */
  public ToolbarConfig setTitleRes(@StringRes int res) {
    this.title = com.meituan.retail.client.android.AppDelegate.getAppContext().getString(res);
    return this;
  }

}
