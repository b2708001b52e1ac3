/*
 * One shared touch listener that hands every touch event to SafeKeyBoardView and returns its
 * answer as whether the event was consumed.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.view.MotionEvent;
import android.view.View;

final class KeyboardTouchListener implements View.OnTouchListener {
    private static final KeyboardTouchListener INSTANCE = new KeyboardTouchListener();

    private KeyboardTouchListener() {

    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return SafeKeyBoardView.access$4400(v, event);
    }
}
