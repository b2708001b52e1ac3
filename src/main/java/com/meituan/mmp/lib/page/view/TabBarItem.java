/*
 * Tab bar cell that inflates an icon, label, badge and red-dot layout and restyles itself from a
 * TabItemInfo when its selection changes. setInfo must run before setSelected, or setSelected only
 * updates the base selection state. setSelected picks the colour and icon URL for the state,
 * switches via setTop between icon-with-small-text and text-only-large-text, and loads the icon
 * with the AppConfig only while the icon is visible.
 */
package com.meituan.mmp.lib.page.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.hera.R;
import com.meituan.mmp.lib.model.TabItemInfo;
import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.ImageLoader;
import com.squareup.picasso.RequestCreator;

public class TabBarItem extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView badgeView;
    private View redDot;
    private TabItemInfo info;
    private AppConfig appConfig;
    /**
     * Set only when an empty icon URL forced text-only mode, so a later non-empty URL can bring
     * the icon back.
     */
    private boolean iconHiddenForEmptyUrl;

    public TabBarItem(Context context, AppConfig appConfig) {
        super(context);
        initViews(context);
        this.appConfig = appConfig;
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.hera_tab_item_new, this);
        iconView = (ImageView) findViewById(R.id.item_icon);
        nameView = (TextView) findViewById(R.id.item_name);
        badgeView = (TextView) findViewById(R.id.mmp_badge);
        redDot = findViewById(R.id.mmp_red_dot);
    }

    public void setInfo(TabItemInfo info) {
        this.info = info;
    }

    public TabItemInfo getInfo() {
        return info;
    }

    public String getPagePath() {
        // Returns an empty string rather than null when no info is set.
        return info != null ? info.pagePath : "";
    }

    public void setTop(boolean isTop) {
        // Clearing the flag means an explicit setTop(true) stays text-only even if setSelected
        // later sees a non-empty URL.
        iconHiddenForEmptyUrl = false;
        int textSize;
        if (isTop) {
            textSize = getResources().getDimensionPixelSize(R.dimen.tab_bar_text_size_l);
            iconView.setVisibility(GONE);
        } else {
            textSize = getResources().getDimensionPixelSize(R.dimen.tab_bar_text_size_s);
            iconView.setVisibility(VISIBLE);
        }
        // Pixel unit because getDimensionPixelSize already converted the resource to pixels.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public TextView getBadge() {
        return badgeView;
    }

    public View getRedDot() {
        return redDot;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Without info, only the base selected state changes; colour, text and icon stay as they
        // were.
        if (info == null) {
            return;
        }
        String color;
        String url;
        if (selected) {
            color = info.selectedColor;
            url = info.selectedIconPath;
            //颜色不存在，设置选中默认色
            if (TextUtils.isEmpty(color)) {
               color = "#FFC300";
            }
        } else {
            color = info.color;
            url = info.iconPath;
            //颜色不存在，设置未选中默认色
            if (TextUtils.isEmpty(color)) {
                color = "#7A7E83";
            }
        }
        nameView.setTextColor(ColorUtil.parseColor(color));
        nameView.setText(info.text);
        //图标url为空
        if (TextUtils.isEmpty(url)) {
            // This hides the icon and enlarges the text; a later call with a non-empty URL shows
            // the icon again.
            setTop(true);
            // Must follow setTop, which resets this flag to false.
            iconHiddenForEmptyUrl = true;
        } else if (iconHiddenForEmptyUrl) {
            setTop(false);
        }
        // In text-only mode the icon is GONE, so no load happens even with a URL; if ImageLoader
        // returns null the icon keeps its previous image.
        if (iconView.getVisibility() == VISIBLE) {
            RequestCreator requestCreator = ImageLoader.load(getContext(), url, appConfig);
            if(requestCreator != null) {
                requestCreator.b().d().into(iconView);
            }
        }
    }
}
