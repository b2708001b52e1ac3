package com.meituan.mmp.lib.api.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.utils.ConvertUtils;

/**
 * The setting sheet of one group of scopes: the group's name over its choices.
 */
public class BaseAuthGroupView extends Dialog {
    private final TextView headerView;
    private final FrameLayout bodyView;

    public BaseAuthGroupView(Context context) {
        super(context, HeraResources.style.ModalDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = ConvertUtils.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);
        headerView = new TextView(context);
        headerView.setTextColor(Color.BLACK);
        headerView.setTextSize(17);
        root.addView(headerView);
        bodyView = new FrameLayout(context);
        root.addView(bodyView);
        setContentView(root);
    }

    protected void setBodyView(View body) {
        bodyView.removeAllViews();
        bodyView.addView(body);
    }

    protected void setHeaderText(String text) {
        headerView.setText(text);
    }
}
