package com.meituan.retail.c.android.pandora;

import android.app.Application;

/** The app that creators are given in tests, on the test's application; it runs no initializer of its own. */
public final class CreatorApp extends PandoraApplication {
    public CreatorApp(Application base) {
        attachBaseContext(base);
    }

    @Override
    protected PandoraInitializer createInitializer() {
        return null;
    }
}
