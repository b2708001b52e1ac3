package com.meituan.retail.tide.init.env;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * Runs one of the configured init tasks as a creator of the phased start.
 */
public class DelegatingAppCreator extends AbsCreator {

    private final BaseInitializer initializer;

    public DelegatingAppCreator(BaseInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void init(@NonNull PandoraApplication application) {
        initializer.init(application);
    }

    @Override
    protected String getName() {
        return initializer.getName();
    }
}
