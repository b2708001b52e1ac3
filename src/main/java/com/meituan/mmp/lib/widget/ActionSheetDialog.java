/*
 * Shows a list of strings as tappable rows in a dialog, with a thin divider between neighbouring
 * rows. The layout, item padding and text size are read from resources once, at construction.
 * setItems rebuilds every row from scratch. A tap reports the row's index to the listener and then
 * closes the dialog. show also sizes the window width from the screen width.
 */
package com.meituan.mmp.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.ConvertUtils;

import java.util.List;

public class ActionSheetDialog extends Dialog {
    private LinearLayout contentLayout;
    private OnItemClickListener itemClickListener;
    private int itemPaddingLr;
    private int itemPaddingTb;
    private int itemTextSize;

    public ActionSheetDialog(Context context) {
        this(context, HeraResources.style.ModalDialog);
    }

    public ActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        contentLayout = (LinearLayout) View.inflate(context, HeraResources.layout.hera_action_sheet_dialog, null);
        setContentView(contentLayout);
        // These are read as whole pixel sizes. show reuses both paddings to narrow the window.
        itemPaddingLr = context.getResources().getDimensionPixelSize(HeraResources.dimen.action_sheet_item_lr_padding);
        itemPaddingTb = context.getResources().getDimensionPixelSize(HeraResources.dimen.action_sheet_item_tb_padding);
        itemTextSize = context.getResources().getDimensionPixelSize(HeraResources.dimen.action_sheet_item_text_size);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Old rows are cleared first, so null or an empty list leaves the dialog empty. For example,
     * three items give five children: row, divider, row, divider, row.
     */
    public void setItems(List<String> items, int textColor) {
        contentLayout.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        int len = items.size();
        for (int i = 0; i < len; i++) {
            TextView textView = new TextView(getContext());
            textView.setPadding(itemPaddingLr, itemPaddingTb, itemPaddingLr, itemPaddingTb);
            textView.setTextColor(textColor);
            // The size is given in pixels because itemTextSize is already a pixel value from the
            // dimension resource.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            textView.setText(items.get(i));
            // The row's position is stored as its tag and read back on click, so the listener gets
            // the index into the list passed in.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick((Integer) v.getTag(), v);
                    }
                    // The dialog closes on every tap, whether or not a listener is set.
                    dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(textView, layoutParams);
            if (i != len - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(ColorUtil.parseColor("#e5e5e5"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                contentLayout.addView(divider, dividerParams);
            }
        }
    }

    @Override
    public void show() {
        // Failures from showing the window are logged and swallowed, and the width is still
        // adjusted afterwards.
        try {
            super.show();
        } catch (Exception e) {
            TraceLog.d("ActionSheetDialog", "show dialog exception");
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080 px screen with paddings of 48 and 30 px gives a width of 1002 px.
        params.width = ConvertUtils.getScreenWidth() - itemPaddingLr - itemPaddingTb;
        window.setAttributes(params);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, View v);
    }
}
