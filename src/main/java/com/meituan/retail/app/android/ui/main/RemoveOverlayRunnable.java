package com.meituan.retail.app.android.ui.main;

import android.view.ViewGroup;

/**
 * Detaches the animator's current overlay from the decor view, together with the icon inside it.
 */
final class RemoveOverlayRunnable implements Runnable {
  private final ShoppingCartAnimator owner;

  private RemoveOverlayRunnable(ShoppingCartAnimator owner) {
    this.owner = owner;
  }

  public static Runnable create(ShoppingCartAnimator owner) {
    return new RemoveOverlayRunnable(owner);
  }

  @Override
  public void run() {
    ((ViewGroup) owner.activity.getWindow().getDecorView()).removeView(owner.overlay);
  }
}
