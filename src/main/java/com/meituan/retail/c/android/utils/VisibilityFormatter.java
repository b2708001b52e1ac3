package com.meituan.retail.c.android.utils;

import android.view.View;

/**
 * Names of View visibility values, for logs.
 */
public final class VisibilityFormatter {

    private VisibilityFormatter() {
    }

    public static String toName(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            case View.GONE:
                return "GONE";
            default:
                return String.valueOf(visibility);
        }
    }
}
