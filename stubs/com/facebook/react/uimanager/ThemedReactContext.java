// Stand-in for React Native's ThemedReactContext: the context views are made with; activity, listeners and JS
// modules are those of the instance's ReactApplicationContext.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    @Override
    public void addActivityEventListener(ActivityEventListener listener) {
        reactApplicationContext.addActivityEventListener(listener);
    }

    @Override
    public void removeActivityEventListener(ActivityEventListener listener) {
        reactApplicationContext.removeActivityEventListener(listener);
    }

    @Override
    public <T> T getJSModule(Class<T> module) {
        return reactApplicationContext.getJSModule(module);
    }
}
