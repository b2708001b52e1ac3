/*
 * An AppCompatActivity whose getLifecycle returns a LifecycleRegistry it holds itself, which
 * ReportFragment drives from the activity's lifecycle events.
 */
package com.meituan.retail.c.android.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ReportFragment;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that owns its own LifecycleRegistry.
 */
public class SupportLifecycleActivity extends AppCompatActivity implements LifecycleOwner {
    private LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ReportFragment dispatches each lifecycle event to the registry returned by getLifecycle.
        // Without it that registry would stay in its initial state.
        ReportFragment.injectIfNeededIn(this);
    }

    @Override
    @CallSuper
    protected void onSaveInstanceState(final Bundle outState) {
        // Dropping to CREATED before the state is saved means observers no longer treat the
        // activity as started once its state may be lost.
        registry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
