/*
 * Registers native code with a React Native app. It supplies a single native module,
 * CloveEnvironmentModule, built with the given context, and no view managers.
 */
package com.meituan.retail.tide.mrn.bridges;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * 该Package将原生Java类注册到RN应用中
 */
public class CloveReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new CloveEnvironmentModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package contributes no native UI components, so the list is empty.
        return Arrays.<ViewManager>asList();
    }
}
