/*
 * Resolves title-bar icon drawables by name. A static fallback resolver is tried first, and its
 * non-null result wins. Otherwise the four H5 names are mapped to resource ids from the host's
 * UiConfig. Any other name, or a missing host, context or config, yields null.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.UiConfig;
import com.dianping.titans.widget.resolver.DrawableResolver;

/**
 * Drawable解析器：优先使用全局注入的解析器，再根据宿主的UI配置解析标题栏图标
 */
public final class TitansDrawableResolver implements DrawableResolver {
    private final JsHost host;
    /**
     * Static, so one value serves every instance; while it is null the first step is skipped.
     */
    private static DrawableResolver fallbackResolver;

    public TitansDrawableResolver(JsHost host) {
        this.host = host;
    }

    @Override
    public Drawable resolveDrawable(String name) {
        if (fallbackResolver != null) {
            Drawable drawable = fallbackResolver.resolveDrawable(name);
            if (drawable != null) {
                return drawable;
            }
        }
        if (host == null) {
            return null;
        }
        Context context = host.getContext();
        UiConfig uiConfig = host.getUiConfig();
        // Both are required before any lookup. For example, "H5_Back" returns the drawable for
        // getBackIconResId(), while an unlisted name such as "H5_Close" reaches the null below.
        if (context != null && uiConfig != null) {
            if ("H5_Share".equals(name)) {
                return context.getResources().getDrawable(uiConfig.getShareIconResId());
            }
            if ("H5_Back".equals(name)) {
                return context.getResources().getDrawable(uiConfig.getBackIconResId());
            }
            if ("H5_Search".equals(name)) {
                return context.getResources().getDrawable(uiConfig.getSearchIconResId());
            }
            if ("H5_Custom_Back".equals(name)) {
                return context.getResources().getDrawable(uiConfig.getCustomBackIconResId());
            }
            return null;
        }
        return null;
    }

}
