// Stand-in for the URI router's UriRequest: a URI to open from a context, with named fields that interceptors and
// handlers read and add, and the listener told how it ended.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;
import java.util.Map;

public class UriRequest {
    private final Context context;
    private final Uri uri;
    private final Map<String, Object> fields = new HashMap<>();
    private OnCompleteListener onCompleteListener;

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? null : Uri.parse(uri));
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    /** The field's value, or null when it is missing or not a clazz. */
    public <T> T getField(Class<T> clazz, String key) {
        Object value = fields.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public int getIntField(String key, int defaultValue) {
        Object value = fields.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean hasField(String key) {
        return fields.containsKey(key);
    }

    public UriRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        onCompleteListener = listener;
        return this;
    }

    /** Routes the request through the router's root handler. */
    public void start() {
        Router.startUri(this);
    }

    /** Ends the request: 200 is success, any other code an error. */
    public void complete(int resultCode) {
        d.debug("%s completed with %d", uri, resultCode);
        if (onCompleteListener == null) {
            return;
        }
        if (resultCode == 200) {
            onCompleteListener.onSuccess(this);
        } else {
            onCompleteListener.onError(this, resultCode);
        }
    }
}
