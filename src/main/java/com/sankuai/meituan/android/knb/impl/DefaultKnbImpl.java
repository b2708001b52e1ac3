package com.sankuai.meituan.android.knb.impl;

import com.dianping.titans.ui.UiConfig;
import com.sankuai.meituan.android.knb.KNBDebugSettings;

/**
 * The container's default look.
 */
public class DefaultKnbImpl implements KNBDebugSettings.Impl {
    @Override
    public UiConfig getUiConfig() {
        return new UiConfig();
    }
}
