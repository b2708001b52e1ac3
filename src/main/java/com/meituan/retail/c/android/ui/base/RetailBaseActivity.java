/*
 * Builds a fixed screen frame in onCreate. It inflates the root layout, takes its toolbar and root
 * FrameLayout by id, adds the subclass body view into that frame, and sets the root as content,
 * which triggers the inherited toolbar setup. It then calls setupViews. Back presses hide a
 * visible overlayView before leaving the screen.
 */
package com.meituan.retail.c.android.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

/**
 * 买菜 业务接入的基础 Activity：统一的 toolbar + 内容区域
 */
public abstract class RetailBaseActivity extends BaseActivity {

  @Override
  public Set<Integer> filterIds(final Set<Integer> ignoredIds) {
    // Adds the toolbar id before passing the set on. The set is a HashSet, so repeated resumes
    // keep a single entry.
    ignoredIds.add(com.meituan.retail.c.android.controls.ControlsResource.Id.toolbar);
    return super.filterIds(ignoredIds);
  }

  protected ViewGroup rootLayout;
  protected Toolbar toolbar;
  protected FrameLayout rootFrame;

  // View 内容区域
  protected View bodyView;
  // 覆盖层，可见时返回键优先将其隐藏
  protected View overlayView;

  /**
   * createBodyView runs before setContentView, so it cannot find views through the activity;
   * lookups belong in setupViews. The root layout must hold a FrameLayout with the root id, or the
   * cast or addView fails.
   */
  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootLayout = createRootLayout();
    toolbar = (Toolbar) rootLayout.findViewById(com.meituan.retail.c.android.controls.ControlsResource.Id.toolbar);
    rootFrame = (FrameLayout) rootLayout.findViewById(com.meituan.retail.c.android.controls.ControlsResource.Id.root);
    bodyView = createBodyView();
    rootFrame.addView(bodyView);
    setContentView(rootLayout);
    setupViews();
  }

  /**
   * 内容视图设置完成后，子类可在此做初始化
   */
  protected void setupViews() {
  }

  protected ViewGroup createRootLayout() {
    return (ViewGroup) LayoutInflater.from(this)
        .inflate(com.meituan.retail.c.android.controls.ControlsResource.Layout.maicai_controls_activity_retail_base, null);
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface StateType {
  }

  /**
   * 创建内容区域 View
   */
  protected abstract View createBodyView();

  private void hideOverlay() {
    if (overlayView != null) {
      overlayView.setVisibility(View.GONE);
    }
  }

  private boolean isOverlayVisible() {
    if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
      return true;
    }
    return false;
  }

  /**
   * Only a VISIBLE overlay consumes the press. An INVISIBLE, GONE or null overlay falls through to
   * the default handling.
   */
  @Override
  public void onBackPressed() {
    if (isOverlayVisible()) {
      hideOverlay();
    } else {
      super.onBackPressed();
    }
  }
}
