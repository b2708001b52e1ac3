package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meituan.android.yoda.config.ui.UiConfigManager;

/**
 * A button of the verification pages, in the configured button colour.
 */
public class BaseButton extends AppCompatButton {

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(UiConfigManager.getInstance().getButtonTextColor());
    }
}
