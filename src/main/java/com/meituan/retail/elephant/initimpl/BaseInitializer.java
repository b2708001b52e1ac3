package com.meituan.retail.elephant.initimpl;

import android.app.Application;
import android.support.annotation.NonNull;

/**
 * One init task of the app's start; the app runs init() in the task's phase.
 */
public abstract class BaseInitializer {

    public abstract void init(@NonNull Application application);

    public abstract String getName();
}
