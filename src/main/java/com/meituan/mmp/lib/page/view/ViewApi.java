package com.meituan.mmp.lib.page.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.ViewFinder;
import com.meituan.mmp.lib.api.ApiModule;
import com.meituan.mmp.lib.page.PageFrame;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

/**
 * An API on the native views of the app's current page, each named by the id under
 * getViewIdKey().
 */
public abstract class ViewApi<V extends View> extends ApiModule {
    private final AppInstance appInstance;
    protected final Class<V> viewClass;

    public ViewApi(AppInstance appInstance, Class<V> viewClass) {
        this.appInstance = appInstance;
        this.viewClass = viewClass;
    }

    protected abstract V createView(JSONObject params);

    protected abstract void updateView(JSONObject params, IApiCallback callback);

    protected abstract void removeView(JSONObject params, IApiCallback callback);

    @NonNull
    protected abstract String getViewIdKey();

    /**
     * A call that names no view is refused.
     */
    protected void checkParams(JSONObject params) {
        if (!params.has(getViewIdKey())) {
            throw new IllegalArgumentException("no " + getViewIdKey());
        }
    }

    /**
     * The named view of the current page; when there is none the call fails here.
     */
    protected RoundedWrapper findView(JSONObject params, IApiCallback callback) {
        PageFrame page = appInstance != null ? appInstance.getCurrentPage() : null;
        RoundedWrapper view = page != null
                ? ViewFinder.findViewById(page.getCoverViewManager(), params.optInt(getViewIdKey(), View.NO_ID)) : null;
        if (view == null) {
            callback.onFail(formatError("view not found!", new Object[0]));
        }
        return view;
    }

    protected JSONObject formatError(String format, Object[] args) {
        return codeJson(-1, String.format(format, args));
    }
}
