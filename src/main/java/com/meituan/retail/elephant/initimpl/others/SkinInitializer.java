/*
 * Initializes the SkinManager singleton with the application.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.android.skin.SkinManager;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 换肤的初始化
 */
public class SkinInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        SkinManager.getInstance().init(application);
    }

    @Override
    public String getName() {
        return "SkinCreator";
    }

}
