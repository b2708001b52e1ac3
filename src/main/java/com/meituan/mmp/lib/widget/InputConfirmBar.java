/*
 * A horizontal bar with a confirm button. A tap on the button notifies the listener, hides the
 * soft keyboard and hides the bar. Only the attribute constructor builds the button and starts the
 * bar hidden; the one-argument constructor leaves the bar empty and visible.
 */
package com.meituan.mmp.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.mmp.lib.utils.KeyboardUtils;

public class InputConfirmBar extends LinearLayout implements View.OnClickListener {
    public InputConfirmBar(Context context) {
        super(context);
    }

    public InputConfirmBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Button button = new Button(context);
        button.setText("确定");
        button.setBackground(null);
        this.addView(button,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(this);
        this.setClickable(false);
        this.setVisibility(GONE);
    }

    public interface OnInputConfirmListener {
        void onConfirm();
    }
    private OnInputConfirmListener listener;
    public void setOnInputConfirm(OnInputConfirmListener l) {
        listener = l;
    }
    @Override
    protected void onDetachedFromWindow() {
        // The listener is dropped on detach, so it must be set again if the bar is attached anew.
        listener = null;
        super.onDetachedFromWindow();
    }
    @Override
    public void onClick(View v) {
        if(v instanceof Button) {
            if (listener != null) {
                listener.onConfirm();
            }
            // The context is cast to Activity, so the bar must be created with an Activity
            // context.
            KeyboardUtils.hide((Activity) this.getContext());
            this.setVisibility(GONE);
        }
    }
}
