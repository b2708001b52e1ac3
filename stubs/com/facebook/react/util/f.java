// Stand-in for the React Native fork's status bar helper (util.f).
package com.facebook.react.util;

import android.app.Activity;

public class f {
    /** The status bar height in pixels, from the system dimension, or 0. */
    public static int a(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
