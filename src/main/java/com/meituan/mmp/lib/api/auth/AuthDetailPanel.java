package com.meituan.mmp.lib.api.auth;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.utils.ConvertUtils;

/**
 * Laid over the permission sheet by its "about" button: what granting the scope lets the app do;
 * a tap closes it.
 */
public class AuthDetailPanel extends LinearLayout {
    private final TextView textView;

    public AuthDetailPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = ConvertUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) getParent()).removeView(AuthDetailPanel.this);
                }
            }
        });
    }

    public void bind(String appName, String scope) {
        textView.setText(String.format("%s 将获得以下权限：%s。你可以随时在设置中关闭授权。", appName, AuthManager.scopeDisplayName(scope)));
    }
}
