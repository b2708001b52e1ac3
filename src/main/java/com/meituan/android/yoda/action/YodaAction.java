package com.meituan.android.yoda.action;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.android.yoda.YodaConfirmActivity;
import com.meituan.android.yoda.interfaces.YodaResponseListener;

/**
 * A verification that follows another one (after a failure, or another way chosen): it opens the
 * next request code's page with the launch options and the previous page's context.
 */
public final class YodaAction {
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_FROM_REQUEST_CODE = "from_request_code";

    private final int type;

    private YodaAction(int type) {
        this.type = type;
    }

    public static YodaAction create(int type) {
        return new YodaAction(type);
    }

    /** activityRequestCode -1 opens the page without asking for its result. */
    public void launch(Bundle launchInfo, String requestCode, String nextRequestCode, Activity activity,
            int activityRequestCode, YodaResponseListener listener, Bundle actionContext) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle extras = new Bundle(launchInfo);
        if (actionContext != null) {
            extras.putAll(actionContext);
        }
        extras.putInt(EXTRA_ACTION_TYPE, type);
        extras.putString(EXTRA_FROM_REQUEST_CODE, requestCode);
        YodaConfirmActivity.start(activity, nextRequestCode, listener, extras, activityRequestCode);
    }
}
