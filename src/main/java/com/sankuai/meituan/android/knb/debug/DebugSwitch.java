/*
 * A horizontal row with a title and an image that acts as an on/off toggle, where the background
 * drawable shows the state. Tapping the image flips the stored flag, redraws it and notifies the
 * listener. setChecked only redraws, so programmatic changes never reach the listener.
 */
package com.sankuai.meituan.android.knb.debug;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

/**
 * 标题 + 开关
 */
public class DebugSwitch extends LinearLayout {
    private TextView titleView;
    private ImageView switchView;

    private boolean checked;

    public DebugSwitch(Context context) {
        this(context, null);
    }

    public DebugSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        View container = LayoutInflater.from(context).inflate(R.layout.knb_view_debug_switch, this, true);
        titleView = (TextView) container.findViewById(R.id.txt_title);
        switchView = (ImageView) container.findViewById(R.id.img_switch);
        // Starts with the off drawable to match the default false value of checked before any
        // setChecked call.
        switchView.setBackgroundResource(R.drawable.knb_bg_switch_off);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                updateSwitchImage();
                // The listener is optional; with none set, a tap still flips and redraws the
                // switch.
                if (switchListener != null) {
                    switchListener.onSwitchChanged(checked);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置当前是否选中
     */
    public void setChecked(boolean on) {
        // No listener call here, so callers can restore a saved state without triggering their own
        // change handling.
        checked = on;
        updateSwitchImage();
    }

    private SwitchListener switchListener;

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    private void updateSwitchImage() {
        switchView.setBackgroundResource(checked ? R.drawable.knb_bg_switch_on : R.drawable.knb_bg_switch_off);
    }

    public interface SwitchListener {
        void onSwitchChanged(boolean checked);
    }
}
