/*
 * Carries one fly-to-cart request; when run it calls the animator's animateFromView with the
 * stored skin id and the start and end views, so the request can be posted to the main thread.
 */
package com.meituan.retail.app.android.ui.main;

import android.view.View;

final class AnimateRunnable implements Runnable {
  private final ShoppingCartAnimator owner;
  private final int skinId;
  private final View from;
  private final View to;

  private AnimateRunnable(ShoppingCartAnimator owner, int skinId, View from, View to) {
    this.owner = owner;
    this.skinId = skinId;
    this.from = from;
    this.to = to;
  }

  public static Runnable create(ShoppingCartAnimator owner, int skinId, View from, View to) {
    return new AnimateRunnable(owner, skinId, from, to);
  }

  @Override
  public void run() {
    owner.animateFromView(skinId, from, to);
  }
}
