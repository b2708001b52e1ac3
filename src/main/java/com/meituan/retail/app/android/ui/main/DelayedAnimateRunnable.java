/*
 * Holds a skin drawable id and the start and end coordinates; when run it calls animateSkin on the
 * owning animator, so postSkinAnimation can queue the animation on the main looper instead of
 * running it on the calling thread.
 */
package com.meituan.retail.app.android.ui.main;

final class DelayedAnimateRunnable implements Runnable {
  private final ShoppingCartAnimator owner;
  private final int skinId;
  private final int startX;
  private final int startY;
  private final int endX;
  private final int endY;

  private DelayedAnimateRunnable(ShoppingCartAnimator owner,
                                 int skinId,
                                 int startX, int startY,
                                 int endX, int endY) {
    this.owner = owner;
    this.skinId = skinId;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
  }

  public static Runnable create(ShoppingCartAnimator owner, int skinId, int startX, int startY, int endX, int endY) {
    return new DelayedAnimateRunnable(owner, skinId, startX, startY, endX, endY);
  }

  @Override
  public void run() {
    owner.animateSkin(skinId, startX, startY, endX, endY);
  }
}
