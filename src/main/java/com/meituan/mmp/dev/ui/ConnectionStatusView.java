/*
 * Floating, draggable panel that shows the developer connection state as a coloured status circle
 * with text, plus an expandable section with an optional function button. showConnecting,
 * showConnected and showConnectFailed post their changes to the view's message queue, so they can
 * be called from any thread. Yellow and green blink; red stops blinking, and the blinking stays
 * off across reattachment. The expand and fold buttons share one listener that toggles the hidden
 * section.
 */
package com.meituan.mmp.dev.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;

public class ConnectionStatusView extends DraggableFloatView {

    private ImageView statusCircle;
    private TextView statusText;
    private TextView expandButton;
    private TextView functionButton;
    private LinearLayout hiddenView;
    private boolean expanded;
    private GradientDrawable statusDrawable;
    /**
     * Starts true so the circle blinks when the view is first attached.
     */
    private boolean blinking = true;

    public ConnectionStatusView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(HeraResources.LayoutRes2.mmp_dev_connection_view, this);
        statusCircle = (ImageView) findViewById(HeraResources.IdRes.status_circle);
        // The circle's background must be a GradientDrawable, or this cast throws; the show
        // methods recolour it.
        statusDrawable = (GradientDrawable) statusCircle.getBackground();
        statusText = (TextView) findViewById(HeraResources.IdRes.status_text);
        expandButton = (TextView) findViewById(HeraResources.IdRes.expand_button);
        TextView foldButton = (TextView) findViewById(HeraResources.IdRes.fold_button);
        functionButton = (TextView) findViewById(HeraResources.IdRes.function_button);
        hiddenView = (LinearLayout) findViewById(HeraResources.IdRes.hided_view);
        // The function button stays hidden and disabled until setFunctionButtonEnable(true).
        setFunctionButtonEnable(false);
        expanded = false;
        View.OnClickListener expandListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the hidden section and hides the expand button; folding does the
                // reverse.
                expanded = !expanded;
                hiddenView.setVisibility(expanded ? View.VISIBLE : View.GONE);
                expandButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
            }
        };
        expandButton.setOnClickListener(expandListener);
        foldButton.setOnClickListener(expandListener);
        setBackgroundColor(Color.BLACK);
        // Alpha 0.85 applies to the whole panel, including the text.
        setAlpha(0.85f);
    }

    public void setFunctionButtonText(String text) {
        functionButton.setText(text);
    }

    public void setFunctionButtonText(int resId) {
        functionButton.setText(resId);
    }

    public void setFunctionButtonEnable(boolean enable) {
        // GONE also frees the button's layout space, and disabling stops it taking clicks.
        functionButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        functionButton.setEnabled(enable);
    }

    public void setFunctionButtonOnClickListener(View.OnClickListener onClickListener) {
        functionButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Blinking restarts when the view is attached to a window, unless the failed state stopped it.
        if (blinking) {
            startBlinking();
        }
    }

    private void startBlinking() {
        blinking = true;
        // Fades from opaque to invisible over one second and back again without end, so one full
        // blink takes two seconds.
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        statusCircle.startAnimation(alphaAnim);
    }

    public void showConnected() {
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(HeraResources.StringRes.mmp_dev_status_connected);
                statusDrawable.setColor(Color.GREEN);
                startBlinking();
            }
        });
    }

    public void showConnectFailed() {
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(HeraResources.StringRes.mmp_dev_status_connect_failed);
                statusDrawable.setColor(Color.RED);
                // Cleared so onAttachedToWindow does not restart the animation after a failure.
                blinking = false;
                statusCircle.clearAnimation();
            }
        });
    }

    public void showConnecting() {
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText(HeraResources.StringRes.mmp_dev_status_connecting);
                statusDrawable.setColor(Color.YELLOW);
                startBlinking();
            }
        });
    }
}
