// Stand-in for the Huawei vendor push (outside code; the vendor's service can't be had): its service is started from
// an activity; it keeps that it was.
package com.dianping.huaweipush;

import android.app.Activity;

public class a {
    /** The class of the activity the service was started from, if it was. */
    public static String startedFrom;

    public static void d(Activity activity) {
        startedFrom = activity.getClass().getName();
    }
}
