/*
 * Decides whether a shortcut feature can be used on the running device, given a shortcut type and
 * a feature code. isSupported sends type 1 to a pure API-level check. It sends type 2 to the
 * ShortcutManager pin check on API 26 and up, or to LegacyShortcutChecker below that. Any other
 * type is unsupported. The static forceDisabled flag is the only shared state and is read on every
 * call.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;

public class ShortcutSupport {

    /**
     * Callers set this to turn support off, but isSupported honours it only below API 26, so it
     * has no effect on newer devices.
     */
    public static boolean forceDisabled;

    public ShortcutSupport() {
    }

    public static boolean isSupported(Context context, int type, int feature) {
        // With forceDisabled true, API 25 returns false here, while API 26 falls through to the
        // type checks.
        if (forceDisabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        } else {
            if (isTypeOne(type)) {
                return isSupportedOnApi25(feature);
            } else if (isTypeTwo(type)) {
                // N_MR1 is API 25, so only API 26 and later use the pinned check. For example,
                // type 2 with feature 256 gets the legacy combined check on API 25 but false on
                // API 26, because 256 is not in the pinned set.
                return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 ? isPinnedSupported(context, feature) : isLegacySupported(context, feature);
            } else {
                return false;
            }
        }
    }

    private static boolean isLegacySupported(Context context, int feature) {
        switch(feature) {
        case 1:
            return LegacyShortcutChecker.checkPrimary(context);
        case 16:
            return LegacyShortcutChecker.checkSecondary(context);
        case 17:
            return LegacyShortcutChecker.checkCombined(context);
        case 256:
            return LegacyShortcutChecker.checkCombined(context);
        default:
            return false;
        }
    }

    /**
     * Needs no context: the codes 1, 16, 17 and 256 count as supported on API 25 or later, and
     * everything else is false.
     */
    private static boolean isSupportedOnApi25(int feature) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            switch(feature) {
            case 1:
            case 16:
            case 17:
            case 256:
                return true;
            }
        }

        return false;
    }

    private static boolean isPinnedSupported(Context context, int feature) {
        if (!isPinShortcutSupported(context)) {
            return false;
        } else {
            switch(feature) {
            case 1:
                return true;
            case 16:
                return true;
            case 17:
                return true;
            case 257:
                return true;
            case 272:
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * Returns false for a null context or below API 26. A failure while asking the ShortcutManager
     * is printed and treated as unsupported.
     */
    private static boolean isPinShortcutSupported(Context context) {
        if (context == null) {
            return false;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager)context.getSystemService(Context.SHORTCUT_SERVICE);

            try {
                return shortcutManager.isRequestPinShortcutSupported();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isTypeOne(int type) {
        return 1 == type;
    }

    public static boolean isTypeTwo(int type) {
        return 2 == type;
    }
}
