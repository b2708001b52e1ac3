package com.meituan.mmp.lib.page.view;

import android.content.Context;

import com.meituan.mmp.lib.config.AppConfig;

/**
 * Makes a page's navigation bar; an immersive page's bar shows no back button.
 */
public class NavigationBarFactory {
    public CustomNavigationBar getNavigationBar(Context context, boolean showBack, AppConfig appConfig, boolean immersive) {
        return new CustomNavigationBar(context, showBack && !immersive);
    }
}
