/*
 * Base for APIs that act on the current Activity: the host sets the Activity and an EngineBridge,
 * and subclasses declare their names through getNames and publish events through dispatchCallback.
 * setCallback has to run before dispatchCallback, because that method calls the stored bridge
 * directly.
 */
package com.meituan.mmp.lib.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONObject;

/**
 * 可以获取Activity的Api，可以添加一些Activity相关的回调（callback方式）
 */
public abstract class ActivityApi extends AbsApi {

    /**
     * Any name ending in "Sync" counts as synchronous, so "fooSync" is sync and "foo" is not; the
     * check is case-sensitive.
     */
    public static boolean isSyncName(String name) {
        return name.endsWith("Sync");
    }

    /**
     * Subclasses can override this per instance; by default it uses the suffix rule above.
     */
    public boolean isSyncMethod(String name) {
        return isSyncName(name);
    }

    protected Activity activity;

    /**
     * 设置当前Activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract String[] getNames();

    private EngineBridge callback;

    /**
     * Static, so posts from every subclass instance share one handler on the main looper.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置当前Api的回调
     */
    public void setCallback(EngineBridge callback) {
        this.callback = callback;
    }

    /**
     * 获取当前服务的回调
     */
    @NonNull
    protected EngineBridge getCallback() {
        return callback;
    }

    /**
     * Passes the event to the bridge given to setCallback, with viewId unchanged.
     */
    protected void dispatchCallback(String evtName, String evtBody, int viewId) {
        callback.publishEvent(evtName, evtBody, viewId);
    }

    public String getConfigName() {
        return getAppConfig().getConfigName(getContext());
    }

    public boolean isAsync() {
        return false;
    }

    @NonNull
    @Override
    public Context getContext() {
        return MMPEnvHelper.getContext();
    }

    /**
     * optInt returns 0 when "__mmp__viewId" is missing or not numeric.
     */
    protected final int getViewId(JSONObject param) {
        return param.optInt("__mmp__viewId");
    }

    /**
     * Same key, but the caller picks the fallback, for example -1 to tell a missing id from view
     * 0.
     */
    protected final int getViewIdOrDefault(JSONObject param, int defaultVal) {
        return param.optInt("__mmp__viewId", defaultVal);
    }

    public String[] getParams(String name, JSONObject param) {
        return null;
    }
}
