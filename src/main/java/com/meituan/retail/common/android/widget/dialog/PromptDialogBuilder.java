/*
 * Builds an AlertDialog whose whole body is one inflated custom layout with its own title,
 * message, confirm and cancel buttons and a close icon. The setters write straight into those
 * views and keep the button listeners in fields; create() lets the parent build the dialog and
 * then wires the buttons through PositiveClickListener and NegativeClickListener, which read those
 * fields back when clicked. show() goes through create(), so the wiring is in place before the
 * dialog appears.
 */
package com.meituan.retail.common.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.retail.c.android.controls.R;

public class PromptDialogBuilder extends AlertDialog.Builder {
    /**
     * Made GONE by setTitle(); no setter here makes it visible again, so once a title is set it
     * stays hidden.
     */
    private Space onlyContentSpace;
    private TextView titleView;
    private TextView contentView;
    private Button submitButton;
    private Button cancelButton;

    /**
     * create() shows it only when closeListener is set and also tolerates it being null.
     */
    private View closeView;
    /**
     * When null at create() time, the close icon is hidden and gets no click handler.
     */
    @Nullable
    private View.OnClickListener closeListener;

    /**
     * Package-private so the two click handler classes in this package can read them when a button
     * is pressed; null means the button only dismisses.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    /**
     * Short forms of the named setters below, which override the inherited builder calls, so either
     * form updates the custom views instead of the default dialog parts.
     */
    public AlertDialog.Builder a(int titleId) {
        return setTitle(titleId);
    }

    public AlertDialog.Builder a(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public AlertDialog.Builder a(CharSequence title) {
        return setTitle(title);
    }

    public AlertDialog.Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public AlertDialog.Builder b(int messageId) {
        return setMessage(messageId);
    }

    public AlertDialog.Builder b(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    public AlertDialog.Builder b(CharSequence message) {
        return setMessage(message);
    }

    public AlertDialog.Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public PromptDialogBuilder(Context context) {
        // Uses the controls library's simple dialog theme by default.
        this(context, R.style.maicai_controls_SimpleDialog);
    }

    public PromptDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // The custom views exist from construction on, so any setter can be called straight after
        // the constructor.
        initViews(context);
    }

    private void initViews(Context context) {
        final View view = View.inflate(context, R.layout.maicai_controls_dialog_prompt, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        onlyContentSpace = (Space) view.findViewById(R.id.space_only_content);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        closeView = view.findViewById(R.id.iv_close);

        // The layout becomes the dialog body; the overridden setters never call super, so the
        // inherited title, message and button areas are not filled.
        setView(view);
    }

    public PromptDialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        onlyContentSpace.setVisibility(View.GONE);
        return this;
    }

    public PromptDialogBuilder setTitle(int titleId) {
        // The string is resolved through the builder's context, which carries the dialog theme.
        return setTitle(getContext().getString(titleId));
    }

    public PromptDialogBuilder setMessage(CharSequence message) {
        contentView.setText(message);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    public PromptDialogBuilder setMessage(int messageId) {
        return setMessage(getContext().getString(messageId));
    }

    public PromptDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        submitButton.setText(text);
        submitButton.setVisibility(View.VISIBLE);
        // The listener is only stored here; clicks reach it through the handler that create()
        // attaches.
        positiveListener = listener;
        // The background depends on the other button: with cancel GONE, confirm takes the full
        // bottom-corner shape; with cancel VISIBLE, both switch to split left and right corner
        // shapes. If cancel is INVISIBLE neither branch runs and backgrounds stay as they were.
        if (cancelButton.getVisibility() == View.GONE) {
            submitButton.setBackgroundResource(R.drawable.maicai_controls_bg_common_bottom_corner_white_btn);
        } else if (cancelButton.getVisibility() == View.VISIBLE) {
            submitButton.setBackgroundResource(R.drawable.maicai_controls_bg_common_right_bottom_corner_white_btn);
            cancelButton.setBackgroundResource(R.drawable.maicai_controls_bg_common_left_bottom_corner_white_btn);
        }
        return this;
    }

    public PromptDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public PromptDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        negativeListener = listener;

        // Mirrors setPositiveButton(), so the call order doesn't matter. For example, negative
        // first with submit GONE gives cancel the full shape, then positive with cancel VISIBLE
        // switches both to the split shapes.
        if (submitButton.getVisibility() == View.GONE) {
            cancelButton.setBackgroundResource(R.drawable.maicai_controls_bg_common_bottom_corner_white_btn);
        } else if (submitButton.getVisibility() == View.VISIBLE) {
            submitButton.setBackgroundResource(R.drawable.maicai_controls_bg_common_right_bottom_corner_white_btn);
            cancelButton.setBackgroundResource(R.drawable.maicai_controls_bg_common_left_bottom_corner_white_btn);
        }

        return this;
    }

    public PromptDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    @Override
    public AlertDialog create() {
        // The click handlers need the built dialog to dismiss it, so they can only be attached
        // after super.create(); each call re-attaches them to the newest dialog.
        final AlertDialog dialog = super.create();
        submitButton.setOnClickListener(PositiveClickListener.create(this, dialog));
        cancelButton.setOnClickListener(NegativeClickListener.create(this, dialog));
        if (closeView != null) {
            // the close icon is only shown when a close listener exists
            final boolean hasCloseListener = closeListener != null;
            closeView.setVisibility(hasCloseListener ? View.VISIBLE : View.GONE);
            // The close handler dismisses first and only then calls the listener, so the listener
            // runs with the dialog already closing.
            closeView.setOnClickListener(hasCloseListener ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    closeListener.onClick(v);
                }
            } : null);
        }
        return dialog;
    }

    /**
     * Goes through create() so the button and close handlers are wired before showing.
     */
    @Override
    public AlertDialog show() {
        final AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
