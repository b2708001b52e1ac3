package com.meituan.android.yoda.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UiConfigManager;

/**
 * A tip of the verification pages: an icon, a message and up to two buttons. The builder keeps one
 * dialog; set it up again and show it as often as needed.
 */
public class TipDialog extends Dialog {

    TipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Activity activity;
        private final TipDialog dialog;
        private final ImageView icon;
        private final TextView message;
        private final TextView positive;
        private final TextView negative;

        public Builder(Activity activity) {
            this.activity = activity;
            dialog = new TipDialog(activity);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            icon = new ImageView(activity);
            icon.setImageResource(R.drawable.yoda_ic_tip);
            message = new TextView(activity);
            message.setId(R.id.yoda_tip_message);
            LinearLayout buttons = new LinearLayout(activity);
            negative = button(buttons, R.id.yoda_tip_negative);
            positive = button(buttons, R.id.yoda_tip_positive);
            content.addView(icon);
            content.addView(message);
            content.addView(buttons);
            dialog.setContentView(content);
        }

        private TextView button(LinearLayout buttons, int id) {
            TextView button = new TextView(activity);
            button.setId(id);
            button.setTextColor(UiConfigManager.getInstance().getButtonTextColor());
            button.setPadding(24, 24, 24, 24);
            button.setVisibility(View.GONE);
            buttons.addView(button);
            return button;
        }

        public Builder setMessage(String text, float textSizeSp) {
            message.setText(text);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            return this;
        }

        public Builder setIconVisibility(int visibility) {
            icon.setVisibility(visibility);
            return this;
        }

        public Builder setPositiveButton(String text, int textSizeSp, View.OnClickListener listener) {
            return setButton(positive, text, textSizeSp, listener);
        }

        public Builder setNegativeButton(String text, int textSizeSp, View.OnClickListener listener) {
            return setButton(negative, text, textSizeSp, listener);
        }

        private Builder setButton(TextView button, String text, int textSizeSp, View.OnClickListener listener) {
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
            return this;
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void show() {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }

        public void dismiss() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
