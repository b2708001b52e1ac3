/*
 * Colours the status bar and switches it between light and dark styles across API levels. On API
 * 21 and up it uses window flags and Window.setStatusBarColor. On API 19 and 20 it draws a
 * coloured View at index 0 of the decor view and pushes the content's top margin down by the bar
 * height; a Boolean true tag on the decor view marks that this has been done. setStatusBarColor
 * reads the tag to recolour the existing view rather than add a second one, and setLightStatusBar
 * removes the view, undoes the margin and resets the tag to false, so the two methods must share
 * that tag protocol.
 */
package com.meituan.android.mrn.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meituan.android.mrn.R;

/**
 * 状态栏工具类
 */

public final class StatusBarUtil {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup mContentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        // Below API 19 this method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //  4.4以后全屏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setStatusBarColorLollipop(color, window, mContentContainer);
            } else {
                //  get decorView as rootView
                ViewGroup modeDecor = (ViewGroup) window.getDecorView();
                // create new fake StatusBarView
                if (modeDecor.getTag() != null
                        && modeDecor.getTag() instanceof Boolean
                        && (boolean) modeDecor.getTag()) {
                    View statusBarView = modeDecor.getChildAt(0);
                    if (statusBarView != null) {
                        statusBarView.setBackgroundColor(color);
                    }
                } else {
                    int statusBarHeight = com.facebook.react.util.f.a(activity);
                    //  get real content line ：mContentContainer.getChildAt(0) is real show root layout
                    View showLayout = mContentContainer.getChildAt(0);
                    if (showLayout != null) {
                        ViewCompat.setFitsSystemWindows(showLayout, false);
                        //  move padding = statusBar height
                        FrameLayout.LayoutParams viewLayoutParams = (FrameLayout.LayoutParams) showLayout.getLayoutParams();
                        // Adds the bar height to any existing margin, e.g. topMargin 0 and height
                        // 63 become 63, so content starts below the fake bar.
                        viewLayoutParams.topMargin = viewLayoutParams.topMargin + statusBarHeight;
                        showLayout.setLayoutParams(viewLayoutParams);
                    }
                    View statusBarView = new View(activity);
                    FrameLayout.LayoutParams statusBarLayoutParams = new FrameLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    statusBarLayoutParams.gravity = Gravity.TOP;
                    statusBarView.setLayoutParams(statusBarLayoutParams);
                    statusBarView.setBackgroundColor(color);

                    // Inserting at index 0 puts the bar in the position that both the recolour
                    // branch and setLightStatusBar read back with getChildAt(0).
                    modeDecor.addView(statusBarView, 0);
                    modeDecor.setTag(true);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarColorLollipop(int color, Window window, ViewGroup mContentContainer) {
        // The translucent flag set by the caller is cleared here, because setStatusBarColor has no
        // effect while it is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //  5.0以后全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View mContent = mContentContainer.getChildAt(0);
        if (mContent != null) {
            // fitsSystemWindows true makes the content pad itself below the now opaque bar.
            ViewCompat.setFitsSystemWindows(mContent, true);
        }
    }

    /**
     * Fully transparent: all four ARGB channels are 0.
     */
    private static final int transparentColor = Color.parseColor("#00000000");

    /**
     * 淡入淡出
     */
    private static int blendColor(int color, int alpha) {
        // a is the share of the colour that survives: alpha 0 keeps the RGB, alpha 255 gives
        // black. E.g. colour 0xFF8040 with alpha 128 gives a ≈ 0.498 and 0xFF7F4020.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5f);
        green = (int) (green * a + 0.5f);
        blue = (int) (blue * a + 0.5f);

        // The result is always opaque; the input colour's own alpha byte is dropped.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        //  content layout is contentContainer's index 0's control
        Window window = activity.getWindow();
        ViewGroup mContentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = mContentContainer.getChildAt(0);
        if (content != null) {
            //  require fullscreen ,来重置之前不能全屏出现的问题
            ViewCompat.setFitsSystemWindows(content, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = com.facebook.react.util.f.a(activity);
            //  4.4以后全屏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                applyLightStatusBar(light, window, content);
            } else {
                //  get decorView as rootView
                ViewGroup modeDecor = (ViewGroup) window.getDecorView();
                //  get real content line ：mContentContainer.getChildAt(0) is real show root layout
                if (modeDecor.getTag() != null
                        && modeDecor.getTag() instanceof Boolean
                        && (boolean) modeDecor.getTag()) {
                    // Child 0 is taken to be the fake bar added by setStatusBarColor, which the
                    // true tag marks as present.
                    modeDecor.removeView(modeDecor.getChildAt(0));
                    View showLayout = mContentContainer.getChildAt(0);
                    if (showLayout != null) {
                        //  move padding = statusBar height
                        FrameLayout.LayoutParams viewLayoutParams = (FrameLayout.LayoutParams) showLayout.getLayoutParams();
                        // The height is subtracted only when the margin is at least that large, so
                        // the margin never goes negative.
                        if (viewLayoutParams != null && viewLayoutParams.topMargin >= statusBarHeight) {
                            viewLayoutParams.topMargin = viewLayoutParams.topMargin - statusBarHeight;
                            showLayout.setLayoutParams(viewLayoutParams);
                        }
                    }
                    modeDecor.setTag(false);
                }
            }
        } else {
            // Below API 19 it falls back to a black bar colour.
            int black = activity.getResources().getColor(R.color.mrn_black);
            setStatusBarColor(activity, black);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces all earlier visibility flags: dark icons on a light bar
            // only.
            activity.getWindow().getDecorView().setSystemUiVisibility(light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void applyLightStatusBar(boolean light, Window window, View content) {
        //  5.0以后全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flag is cleared in both modes so that the colour set below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (light) {
            // Light mode makes the bar fully transparent.
            window.setStatusBarColor(transparentColor);
        } else {
            // blendColor of a transparent colour with alpha 0 yields opaque black, 0xFF000000.
            window.setStatusBarColor(blendColor(transparentColor, 0));
        }
        if (content != null) {
            // Asks the content to have window insets dispatched again now that fitsSystemWindows
            // was set to false.
            ViewCompat.requestApplyInsets(content);
        }
    }
}
