package com.meituan.passport.utils;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Closes the dialogs the fragment's page shows beside it (the loading dialog, say), so a new one
     * is alone on the page.
     */
    public static void clearFragments(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        for (Fragment other : manager.getFragments()) {
            if (other instanceof DialogFragment && other.isAdded() && !"newsso".equals(other.getTag())) {
                ((DialogFragment) other).dismissAllowingStateLoss();
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
