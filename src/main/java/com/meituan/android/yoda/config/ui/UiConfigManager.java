package com.meituan.android.yoda.config.ui;

import android.graphics.Color;

/**
 * The verification pages' look: the colour of their buttons' text.
 */
public final class UiConfigManager {
    private static final UiConfigManager INSTANCE = new UiConfigManager();
    private int buttonTextColor = Color.parseColor("#FF06C1AE");

    private UiConfigManager() {
    }

    public static UiConfigManager getInstance() {
        return INSTANCE;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }
}
