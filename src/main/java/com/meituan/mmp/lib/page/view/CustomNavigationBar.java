package com.meituan.mmp.lib.page.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.utils.ConvertUtils;

/**
 * The navigation bar at the top of a page: the page's title and, when asked for, a back button
 * that goes back as the system's would.
 */
public class CustomNavigationBar extends FrameLayout {
    private final TextView titleView;
    private final TextView backView;

    public CustomNavigationBar(Context context, boolean showBack) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backView = new TextView(context);
        backView.setText(HeraResources.StringRes.mmp_back);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(ConvertUtils.dpToPx(12), 0, ConvertUtils.dpToPx(12), 0);
        backView.setVisibility(showBack ? VISIBLE : GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /**
     * Its height, 44 dp, the same on every page.
     */
    public static int getFixedHeight() {
        return ConvertUtils.dpToPx(44);
    }

    public void setNavigationBarTitle(String title) {
        titleView.setText(title);
    }

    public void setNavigationBarTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setNavigationBarIconColor(@ColorInt int color) {
        backView.setTextColor(color);
    }
}
