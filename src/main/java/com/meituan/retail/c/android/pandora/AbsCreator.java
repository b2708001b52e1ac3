package com.meituan.retail.c.android.pandora;

import android.support.annotation.NonNull;

/**
 * One piece of the app's start: PandoraApplication runs init() in the creator's phase.
 */
public abstract class AbsCreator {

    public abstract void init(@NonNull PandoraApplication application);

    protected String getName() {
        return getClass().getSimpleName();
    }
}
