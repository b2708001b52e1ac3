/*
 * Exposes environment queries to React Native JavaScript under the name returned by getName. Each
 * method resolves its Promise immediately with a value read from AppDelegate or ServerUrls. None
 * of them ever rejects.
 */
package com.meituan.retail.tide.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.ServerUrls;

/**
 * 提供给MRN的环境相关接口
 */
public class CloveEnvironmentModule extends ReactContextBaseJavaModule {

    public CloveEnvironmentModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks every caller.
        return "CloveEnvironmentModule";
    }

    /**
     * 获取泳道对应的url
     */
    @ReactMethod
    public void getSwimLaneUrl(String key, Promise promise) {
        // The same key is passed as both arguments of resolveRuleUrl, and whatever string comes
        // back is handed to JavaScript unchanged.
        promise.resolve(AppDelegate.resolveRuleUrl(key, key));
    }

    /**
     * 判断是否是debug模式
     */
    @ReactMethod
    public void isDevBuildVariants(Promise promise) {
        promise.resolve(AppDelegate.isOneKeyEnabled());
    }

    /**
     * 判断是否是线上环境
     */
    @ReactMethod
    public void isProdEnv(Promise promise) {
        promise.resolve(ServerUrls.MallUrls.isMainUrl());
    }
}
