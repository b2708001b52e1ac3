// Stand-in for React Native's ResourceDrawableIdHelper: a drawable of the app named by a JS image source.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceDrawableIdHelper {
    private static final ResourceDrawableIdHelper INSTANCE = new ResourceDrawableIdHelper();

    public static ResourceDrawableIdHelper getInstance() {
        return INSTANCE;
    }

    /** The drawable named name (lower case, '-' read as '_'), or null when the app has none. */
    public Drawable getResourceDrawable(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String resName = name.toLowerCase().replace("-", "_");
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
