// Stand-in for the Titans UI: the page's title bar (back button, title, load progress).
package com.dianping.titans.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.titans.ui.TitansUi;
import com.dianping.titans.widget.resolver.DrawableResolver;

public class TitleBarView extends LinearLayout implements TitansUi {
    public final ImageView backButton;
    public final TextView titleView;
    private final ProgressBar progress;

    public TitleBarView(Context context, DrawableResolver resolver, View.OnClickListener onBack) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setContentDescription("back");
        backButton.setImageDrawable(resolver.resolveDrawable("H5_Back"));
        backButton.setOnClickListener(onBack);
        titleView = new TextView(context);
        bar.addView(backButton);
        bar.addView(titleView);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        addView(bar);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        progress.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setProgressColor(int color) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
