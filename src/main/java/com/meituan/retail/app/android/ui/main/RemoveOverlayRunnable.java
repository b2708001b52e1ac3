package com.meituan.retail.app.android.ui.main;

import android.view.ViewGroup;

/**
 * Detaches one overlay of the animator from the decor view, together with the icon inside it.
 */
final class RemoveOverlayRunnable implements Runnable {
  private final ShoppingCartAnimator owner;
  private final ViewGroup overlay;

  private RemoveOverlayRunnable(ShoppingCartAnimator owner, ViewGroup overlay) {
    this.owner = owner;
    this.overlay = overlay;
  }

  public static Runnable create(ShoppingCartAnimator owner, ViewGroup overlay) {
    return new RemoveOverlayRunnable(owner, overlay);
  }

  @Override
  public void run() {
    ((ViewGroup) owner.activity.getWindow().getDecorView()).removeView(overlay);
  }
}
