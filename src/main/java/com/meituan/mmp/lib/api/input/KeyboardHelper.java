package com.meituan.mmp.lib.api.input;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the soft keyboard's height: what the window's visible frame loses at the bottom.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final List<KeyboardListener> listeners = new ArrayList<>();
    private int keyboardHeight;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void start() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stop() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decor.getRootView().getHeight();
        int height = Math.max(0, screenHeight - visible.bottom);
        for (KeyboardListener listener : new ArrayList<>(listeners)) {
            if (height != keyboardHeight) {
                listener.onKeyboardHeightChange(height, screenHeight);
            } else {
                listener.onKeyboardHeightChangeNoop();
            }
        }
        keyboardHeight = height;
    }
}
