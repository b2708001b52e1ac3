package com.meituan.mmp.lib.page.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.ViewFinder;
import com.meituan.mmp.lib.api.ApiModule;
import com.meituan.mmp.lib.api.coverview.LongPressTouchListener;
import com.meituan.mmp.lib.page.PageFrame;
import com.meituan.mmp.lib.utils.ConvertUtils;
import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

/**
 * An API on the native views of the app's current page, each named by the id under
 * getViewIdKey(). Its insert…, update… and remove… names put a view of its kind into the page's
 * cover views (in a RoundedWrapper with the id), change it and take it away.
 */
public abstract class ViewApi<V extends View> extends ApiModule {
    private final AppInstance appInstance;
    protected final Class<V> viewClass;

    public ViewApi(AppInstance appInstance, Class<V> viewClass) {
        this.appInstance = appInstance;
        this.viewClass = viewClass;
    }

    protected abstract V createView(JSONObject params);

    /**
     * Shows the call's data in the view, at its insert and at each update.
     */
    protected void show(V view, JSONObject params) {
    }

    protected void updateView(JSONObject params, IApiCallback callback) {
        V view = findStyledView(params, callback);
        if (view != null) {
            show(view, params);
            callback.onSuccess(null);
        }
    }

    @NonNull
    protected String getViewIdKey() {
        return "viewId";
    }

    @Override
    public void invoke(String api, JSONObject params, IApiCallback callback) {
        checkParams(params);
        if (api.startsWith("insert")) {
            insertView(params, callback);
        } else if (api.startsWith("update")) {
            updateView(params, callback);
        } else if (api.startsWith("remove")) {
            removeView(params, callback);
        }
    }

    /**
     * The view made for the call goes over the current page, at the place and in the look of its
     * style; the page hears the touches that the view leaves.
     */
    private void insertView(JSONObject params, IApiCallback callback) {
        PageFrame page = getCurrentPage();
        V view = page != null ? createView(params) : null;
        if (view == null) {
            callback.onFail(formatError("no page!", new Object[0]));
            return;
        }
        show(view, params);
        RoundedWrapper wrapper = new RoundedWrapper(page.getContext(), view);
        wrapper.setId(params.optInt(getViewIdKey()));
        wrapper.setOnTouchListener(new LongPressTouchListener(String.valueOf(wrapper.getId()), page.getPageId(),
                page.getBridge(), ViewConfiguration.get(page.getContext()).getScaledTouchSlop()));
        page.getCoverViewManager().getContainer().addView(wrapper);
        applyStyle(wrapper, params.optJSONObject("style"));
        callback.onSuccess(null);
    }

    /**
     * The named view of this API's kind, with the call's style applied; when there is none the
     * call fails here.
     */
    protected V findStyledView(JSONObject params, IApiCallback callback) {
        RoundedWrapper wrapper = findOwnView(params, callback);
        if (wrapper == null) {
            return null;
        }
        applyStyle(wrapper, params.optJSONObject("style"));
        return wrapper.getWrappedView(viewClass);
    }

    protected void removeView(JSONObject params, IApiCallback callback) {
        RoundedWrapper wrapper = findOwnView(params, callback);
        if (wrapper != null) {
            wrapper.detachSelf();
            callback.onSuccess(null);
        }
    }

    private RoundedWrapper findOwnView(JSONObject params, IApiCallback callback) {
        RoundedWrapper wrapper = findView(params, callback);
        if (wrapper != null && wrapper.getWrappedView(viewClass) == null) {
            callback.onFail(formatError("view not found!", new Object[0]));
            return null;
        }
        return wrapper;
    }

    /**
     * left, top, width and height in dp (a size not given fills the page), then the wrapper's look.
     */
    private static void applyStyle(RoundedWrapper wrapper, JSONObject style) {
        if (style == null) {
            return;
        }
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        params.width = style.has("width") ? (int) ConvertUtils.optPx(style, "width", 0) : params.width;
        params.height = style.has("height") ? (int) ConvertUtils.optPx(style, "height", 0) : params.height;
        wrapper.setLayoutParams(params);
        if (style.has("left")) {
            wrapper.setX(ConvertUtils.optPx(style, "left", 0));
        }
        if (style.has("top")) {
            wrapper.setY(ConvertUtils.optPx(style, "top", 0));
        }
        wrapper.applyStyle(style);
    }

    /**
     * A call that names no view is refused.
     */
    protected void checkParams(JSONObject params) {
        if (!params.has(getViewIdKey())) {
            throw new IllegalArgumentException("no " + getViewIdKey());
        }
    }

    protected PageFrame getCurrentPage() {
        return appInstance != null ? appInstance.getCurrentPage() : null;
    }

    /**
     * The named view of the current page; when there is none the call fails here.
     */
    protected RoundedWrapper findView(JSONObject params, IApiCallback callback) {
        PageFrame page = getCurrentPage();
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
