/*
 * Reports the splash feature as enabled but leaves its content unset: all texts and URLs are
 * empty, the icon is 0 and the target class is null.
 */
package com.meituan.retail.elephant.init;

import android.support.annotation.NonNull;

public class DefaultSplashConfig implements SplashConfig {
    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    @NonNull
    @Override
    public String getSplashTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getSplashUrl() {
        return "";
    }

    @NonNull
    @Override
    public String getSplashImage() {
        return "";
    }

    @NonNull
    @Override
    public String getLoginTitle() {
        return "";
    }

    @Override
    public int getPlaceholderIcon() {
        // 0 is never a valid Android resource id, so no placeholder drawable is named.
        return 0;
    }

    @Override
    public Class<?> getTargetClass() {
        return null;
    }
}
