package com.meituan.retail.android.skin;

import android.content.Context;

/**
 * Reads the resource references of layout attributes ("@2131230720" as inflated, or "@type/name").
 */
final class SkinResourceHelper {

    private SkinResourceHelper() {
    }

    /**
     * The attribute as a SkinAttribute, or null when it names no resource by id (such as "@null").
     */
    static SkinAttribute parseAttribute(String name, String value) {
        try {
            int resId = Integer.parseInt(value.substring(1));
            return resId == 0 ? null : new SkinAttribute(name, resId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The id of a reference: its number, or the resource of that name and type in the app; 0 when there is none.
     */
    static int getIdentifier(Context context, String value, String type) {
        try {
            return Integer.parseInt(value.substring(1));
        } catch (NumberFormatException e) {
            String name = value.substring(value.indexOf('/') + 1);
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }
    }
}
