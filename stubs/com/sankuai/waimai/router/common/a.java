// Stand-in for the URI router's default root handler (common.a). After the root's interceptors it offers a request
// to the handlers registered for its path (on the app's own scheme and host, or a URI without them), then starts the
// activity of this app that takes the URI (ACTION_VIEW; the request's extras, source and, from an activity, request
// code go with it), other than the proxy activity routing it. No such activity: 404.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.f;

import java.util.HashMap;
import java.util.Map;

public class a extends f {
    private final String scheme;
    private final String host;
    private final Map<String, UriHandler> pathHandlers = new HashMap<>();

    public a(Context context, String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
        a(new PathHandler());
        a(new StartActivityHandler());
    }

    /** Registers the handler of one path, e.g. "/web". */
    public void register(String path, UriHandler handler) {
        pathHandlers.put(path, handler);
    }

    private class PathHandler extends UriHandler {
        private UriHandler find(UriRequest request) {
            Uri uri = request.getUri();
            boolean ours = (TextUtils.isEmpty(uri.getScheme()) || TextUtils.equals(uri.getScheme(), scheme))
                    && (TextUtils.isEmpty(uri.getHost()) || TextUtils.equals(uri.getHost(), host));
            return ours ? pathHandlers.get(uri.getPath()) : null;
        }

        @Override
        protected boolean shouldHandle(UriRequest request) {
            return find(request) != null;
        }

        @Override
        protected void handleInternal(UriRequest request, UriCallback callback) {
            find(request).handle(request, callback);
        }
    }

    private static class StartActivityHandler extends UriHandler {
        @Override
        protected boolean shouldHandle(UriRequest request) {
            return true;
        }

        @Override
        protected void handleInternal(UriRequest request, UriCallback callback) {
            Context context = request.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri()).setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                // the activity that takes the URI, not the proxy activity that routes it
                if (intent.getComponent() == null && !info.activityInfo.name.equals(context.getClass().getName())) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (intent.getComponent() == null) {
                callback.onNext();
                return;
            }
            Bundle extras = request.getField(Bundle.class, DefaultUriRequest.FIELD_INTENT_EXTRA);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra(DefaultUriRequest.FIELD_FROM, request.getIntField(DefaultUriRequest.FIELD_FROM, 1));
            try {
                if (context instanceof Activity && request.hasField(DefaultUriRequest.FIELD_REQUEST_CODE)) {
                    ((Activity) context).startActivityForResult(intent,
                            request.getIntField(DefaultUriRequest.FIELD_REQUEST_CODE, 0));
                } else {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                callback.onComplete(200);
            } catch (ActivityNotFoundException | SecurityException e) {
                callback.onComplete(500);
            }
        }
    }
}
