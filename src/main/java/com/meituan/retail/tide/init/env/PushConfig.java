package com.meituan.retail.tide.init.env;

import com.meituan.retail.elephant.init.DefaultSplashConfig;
import com.meituan.retail.tide.MainActivity;

/**
 * The app's splash and push settings: push is on, notifications carry the system's default app
 * icon, and the splash hands on to MainActivity.
 */
public class PushConfig extends DefaultSplashConfig {

    @Override
    public int getPlaceholderIcon() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public Class<?> getTargetClass() {
        return MainActivity.class;
    }
}
