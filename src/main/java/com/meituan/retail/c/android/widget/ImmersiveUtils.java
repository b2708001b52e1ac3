/*
 * Static helpers that make an activity's status bar immersive on API 23 and later. applyImmersive
 * either keeps the normal layout with a solid bar colour, or draws content under a transparent bar
 * and pads the given views down by the status bar height. Each window helper returns silently
 * below API 23, in the Xiaomi/Meizu API 23 case reported by isSpecialRom, or when the activity or
 * its window is null.
 */
package com.meituan.retail.c.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.Set;

public final class ImmersiveUtils {

    private static final String TAG = "ImmersiveUtils";

    // Android 6.0 的小米/魅族机型不处理
    public static void applyImmersive(@Nullable final Activity activity, final boolean enableImmersive,
                                      final boolean lightStatusBar,
                                      @ColorRes final int backgroundColor, @NonNull final Set<Integer> specialViewIds) {
        // The guards run before any window change; the API 23 check also covers getColor(int,
        // Theme) below, which needs API 23.
        if (!enableImmersive) {
            return;
        }
        if (isSpecialRom()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (activity == null) {
            return;
        }

        // The icon colour is applied in both styles, before the layout mode is chosen.
        setLightStatusBar(activity, lightStatusBar);

        // An empty set means normal style: content stays below the bar, and the bar takes the
        // colour resolved from the backgroundColor resource.
        if (specialViewIds.isEmpty()) {
            LogUtils2.log(TAG, "normal style");

            disableLayoutFullscreen(activity);

            final int color = activity.getResources().getColor(backgroundColor, null);
            setStatusBarColor(activity, color);

        } else {
            LogUtils2.log(TAG, "special style");

            // 指定了view时，fullscreen layout，同时设置透明的statusbar
            enableLayoutFullscreen(activity);
            setStatusBarColor(activity, Color.TRANSPARENT);

            // The height is read once and reused for every view; it is 0 if the platform dimension
            // is not found, which turns the padding and height changes into no-ops.
            final int statusBarHeight = getStatusBarHeight(activity);
            for (Integer viewId : specialViewIds) {
                final View view = activity.findViewById(viewId);
                if (view == null) {
                    continue;
                }
                // The tag marks views already adjusted, so a repeated applyImmersive call does not
                // add the status bar height twice; ids not found in the layout are skipped above.
                final Object tag = view.getTag(R.id.maicai_controls_immersive_view);
                if ((tag instanceof Boolean) && ((Boolean) tag)) {
                    continue;
                }
                view.setTag(R.id.maicai_controls_immersive_view, true);
                LogUtils2.log(TAG, "set view padding");
                // 顶部加上状态栏高度的padding
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());

                // height == match_parent || wrap_content，不处理
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                final int originHeight = layoutParams.height;
                // A fixed pixel height must grow by the same amount as the top padding, so that
                // the view's content area keeps its size; for example, 48px with a 24px bar
                // becomes 72px.
                if (originHeight != ViewGroup.LayoutParams.MATCH_PARENT && originHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    LogUtils2.log(TAG, "set view height");
                    layoutParams.height = originHeight + statusBarHeight;
                    view.setLayoutParams(layoutParams);
                }
            }
        }
        return;
    }

    /**
     * true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false sets it, leaving every other
     * visibility flag unchanged.
     */
    public static void setLightStatusBar(final Activity activity, final boolean lightStatusBar) {
        if (isSpecialRom()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (activity.getWindow() == null) {
            return;
        }
        final View windowView = activity.getWindow().getDecorView();
        final int flags = windowView.getSystemUiVisibility();
        if (lightStatusBar) {
            // 状态栏白色字体
            windowView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // 状态栏黑色字体
            windowView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    public static void setStatusBarColor(@Nullable final Activity activity, @ColorInt final int color) {
        if (isSpecialRom()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        final Window window = activity.getWindow();
        // The window must draw the system bar backgrounds and the translucent status flag must be
        // cleared, otherwise setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    public static void enableLayoutFullscreen(@Nullable final Activity activity) {
        if (isSpecialRom()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        final int uiVisibility = decorView.getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // insets reported to views constant; existing flags are kept by OR-ing.
        decorView.setSystemUiVisibility(uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void disableLayoutFullscreen(final Activity activity) {
        if (isSpecialRom()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        final int uiVisibility = decorView.getSystemUiVisibility();
        // Clears exactly the two flags that enableLayoutFullscreen sets, keeping all others.
        decorView.setSystemUiVisibility(uiVisibility & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static boolean isSpecialRom() {
        // Matches only SDK 23 exactly, with a case-sensitive brand comparison.
        return Build.VERSION.SDK_INT == 23
                && (Build.BRAND.equals("Xiaomi") || Build.BRAND.equals("Meizu"));
    }

    public static int getStatusBarHeight(@NonNull final Context context) {
        int result = 0;
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is missing, and the method then returns 0.
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
