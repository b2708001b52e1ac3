// Stand-in for the share SDK: opens the share panel for a result.
package com.sankuai.android.share;

import android.app.Activity;
import android.content.Intent;

public final class e {
    public static void a(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
