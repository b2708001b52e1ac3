// Stand-in for the URI router's DefaultUriRequest: a request that opens an activity, with the intent extras, request
// code and source (2 in the app, 4 from a push) that the activity start uses.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

public class DefaultUriRequest extends UriRequest {
    static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    static final String FIELD_FROM = "com.sankuai.waimai.router.from";

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest from(int from) {
        putField(FIELD_FROM, from);
        return this;
    }

    /** Adds the extras to the started activity's intent (a null bundle adds none). */
    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) {
            Bundle all = getField(Bundle.class, FIELD_INTENT_EXTRA);
            if (all == null) {
                all = new Bundle();
                putField(FIELD_INTENT_EXTRA, all);
            }
            all.putAll(extras);
        }
        return this;
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    /** Routes the URI and extras of the activity's intent (the source defaults to 1, outside the app). */
    public static void startFromProxyActivity(Activity activity, OnCompleteListener listener) {
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        new DefaultUriRequest(activity, intent == null ? null : intent.getData())
                .from(extras == null ? 1 : extras.getInt(FIELD_FROM, 1))
                .putExtras(extras)
                .onComplete(listener)
                .start();
    }
}
