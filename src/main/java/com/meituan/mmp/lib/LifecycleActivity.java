/*
 * Activity that acts as its own LifecycleOwner by feeding its callbacks into a LifecycleRegistry.
 * Start-up events are dispatched after the superclass call and tear-down events before it, so
 * observers see the framework already started on the way up and still intact on the way down.
 */
package com.meituan.mmp.lib;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.os.Trace;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

public class LifecycleActivity extends AppCompatActivity implements LifecycleOwner {

    private LifecycleRegistry lifecycleRegistry;

    public LifecycleActivity() {
        // Created in the constructor so getLifecycle never returns null, even before onCreate.
        this.lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wraps only the superclass onCreate in a systrace section so its cost shows separately.
        Trace.beginSection("super.onCreate");
        super.onCreate(savedInstanceState);
        Trace.endSection();
        logLifecycle("onCreate");
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLifecycle("onStart");
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume");
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        logLifecycle("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        logLifecycle("onStop");
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        logLifecycle("onDestroy");
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    /**
     * Empty, so the log calls in the callbacks have no effect.
     */
    private void logLifecycle(String event) {
    }
}
