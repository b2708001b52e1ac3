/*
 * Hides an IconRainView by setting it GONE; the view's setVisibility override then also cancels
 * its timer and clears its manager.
 */
package com.meituan.retail.app.android.ui.iconrain;

import android.view.View;

final class HideViewRunnable implements Runnable {

  private final IconRainView view;

  private HideViewRunnable(IconRainView view) {
    this.view = view;
  }

  public static Runnable create(IconRainView view) {
    return new HideViewRunnable(view);
  }

  @Override
  public void run() {
    view.setVisibility(View.GONE);
  }
}
