package com.meituan.mmp.lib.api.device;

import android.content.res.Resources;

import com.meituan.mmp.main.MMPEnvHelper;

public class DeviceInfo {
    /**
     * The system's status bar height in px, 0 when it has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = MMPEnvHelper.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
