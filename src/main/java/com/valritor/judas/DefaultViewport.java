package com.valritor.judas;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valritor.judas.interfaces.ViewportInfo;

/**
 * Fallback viewport for activities that don't supply their own, with no top or bottom margin
 * reserved.
 */
public class DefaultViewport implements ViewportInfo {
    private Context context;
    private int screenHeight;


    public DefaultViewport(Context context) {
        this.context = context;
    }

    @Override
    public int getScreenHeight() {
        // The height is read once and cached. Zero means not yet known, so with a null context
        // every call returns 0.
        if (screenHeight > 0) {
            return screenHeight;
        }

        if (context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        }

        return screenHeight;
    }


    @Override
    public String getContextName() {
        if (context != null) {
            return context.getClass().getName();
        }
        return null;
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public int getBottomOffset() {
        return 0;
    }
}
