/*
 * Holds one lazily created instance with scale factors between the current display and a fixed
 * design of 750 by 1334 pixels at density 2.0. init reads display metrics once, from the first
 * non-null context. After that, scaleWidth and scaleHeight multiply pixel values by the horizontal
 * and vertical factors; before it they return values unchanged. attachView hands a view to the
 * PercentHelper carried by its layout params.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

public final class ScreenAdapter {

    private static ScreenAdapter instance;

    private int widthPixels = 0;
    private int heightPixels = 0;

    private float density = 0.0f;

    private float horizontalScale;
    private float verticalScale;

    private boolean initialized = false;

    private ScreenAdapter() {
    }

    @MTPaySuppressFBWarnings("LI_LAZY_INIT_STATIC")
    public static ScreenAdapter getInstance() {
        if (instance == null) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first non-null context is used, and later calls change nothing.
        if (context == null || initialized) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;
        initialized = true;
        // Example: a 1080x1920 screen at density 3.0 gives horizontalScale 2.0/3.0*1080/750 = 0.96
        // and verticalScale about 0.96. A density of 0 leaves both factors at 0, which makes
        // scaling a no-op.
        if (getDensity() > 0 && getDesignWidth() > 0 && getDesignHeight() > 0) {
            // Scale relative to the design size and density
            horizontalScale = getDesignDensity() / getDensity() * getWidthPixels() / getDesignWidth();
            verticalScale = getDesignDensity() / getDensity() * getHeightPixels() / getDesignHeight();
        }
    }

    private int getWidthPixels() {
        return widthPixels;
    }

    private int getHeightPixels() {
        return heightPixels;
    }

    public float getDensity() {
        return density;
    }

    public float scaleWidth(float pixel) {
        // Returns the input unchanged whenever init has not produced a positive factor.
        if (getDesignWidth() > 0 && getWidthPixels() > 0 && horizontalScale > 0) {
            return pixel * horizontalScale;
        } else {
            return pixel;
        }
    }

    public int scaleWidth(int pixel) {
        float result = scaleWidth((float) pixel);
        // Keeps a nonzero size from vanishing. With a factor of 0.3, a 1px value gives 0.3, which
        // would truncate to 0, so 1 is returned; -1px likewise stays -1.
        if (pixel > 0 && (int) result == 0) {
            result = 1f;
        } else if (pixel < 0 && (int) result == 0) {
            result = -1f;
        }
        return Math.round(result);
    }

    public float scaleHeight(float pixel) {
        if (getDesignHeight() > 0 && getHeightPixels() > 0 && verticalScale > 0) {
            return pixel * verticalScale;
        } else {
            return pixel;
        }
    }

    public int scaleHeight(int pixel) {
        float result = scaleHeight((float) pixel);
        if (pixel > 0 && (int) result == 0) {
            result = 1f;
        } else if (pixel < 0 && (int) result == 0) {
            result = -1f;
        }
        return Math.round(result);
    }

    public void attachView(View view) {
        if (null == view) {
            return;
        }
        // Views whose params are not a PercentProvider are left unchanged.
        if (view.getLayoutParams() instanceof PercentProvider) {
            ((PercentProvider) view.getLayoutParams()).getPercentHelper().applyToView(view);
        }
    }

    public interface PercentProvider {
        PercentHelper getPercentHelper();
    }

    private int getDesignWidth() {
        // These design constants are the fixed reference that both scale factors in init divide
        // by.
        return 750;
    }

    private int getDesignHeight() {
        return 1334;
    }

    private float getDesignDensity() {
        return 2.0f;
    }
}
