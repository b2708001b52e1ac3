package com.meituan.android.paybase.common.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.DensityUtils;

/**
 * A message dialog of the pay pages: title, message, error code, and a left (negative) and right
 * (positive) button. A click dismisses the dialog, then calls the button's listener. Without any
 * button it gets one OK button.
 */
public class PayDialog extends BasePayDialog {

    private PayDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String code;
        private String leftText;
        private String rightText;
        private OnClickListener leftListener;
        private OnClickListener rightListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private BtnType btnType = BtnType.SAME;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            return setLeftButton(text, listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            return setRightButton(text, listener);
        }

        public Builder setLeftButton(String text, OnClickListener listener) {
            leftText = text;
            leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, OnClickListener listener) {
            rightText = text;
            rightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setBtnType(BtnType btnType) {
            this.btnType = btnType;
            return this;
        }

        public PayDialog build() {
            PayDialog dialog = new PayDialog(activity);
            int padding = DensityUtils.dp2px(activity, 20);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding / 2);
            content.setBackgroundColor(activity.getResources().getColor(R.color.paybase__white));
            addText(content, R.id.paybase__dialog_title, title, 18).setTypeface(Typeface.DEFAULT_BOLD);
            addText(content, R.id.paybase__dialog_message, message, 15);
            addText(content, R.id.paybase__dialog_code, code, 12)
                    .setTextColor(activity.getResources().getColor(R.color.paybase__text_color_3));
            if (leftText == null && rightText == null) {
                rightText = activity.getString(R.string.paybase__btn_ok);
            }
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setGravity(Gravity.END);
            addButton(dialog, buttons, R.id.paybase__dialog_left_button, leftText, leftListener, R.color.paybase__black3);
            addButton(dialog, buttons, R.id.paybase__dialog_right_button, rightText, rightListener,
                    btnType == BtnType.DIFF ? R.color.paybase__base_green : R.color.paybase__black3);
            content.addView(buttons);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private TextView addText(LinearLayout content, int id, String text, int sizeSp) {
            TextView view = new TextView(activity);
            view.setId(id);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(activity.getResources().getColor(R.color.paybase__black3));
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            content.addView(view);
            return view;
        }

        private void addButton(final PayDialog dialog, LinearLayout buttons, int id, String text,
                final OnClickListener listener, int color) {
            if (text == null) {
                return;
            }
            Button button = new Button(activity);
            button.setId(id);
            button.setText(text);
            button.setTextColor(activity.getResources().getColor(color));
            button.setBackgroundColor(activity.getResources().getColor(R.color.paybase__transparent));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog);
                }
            });
            buttons.addView(button);
        }
    }
}
