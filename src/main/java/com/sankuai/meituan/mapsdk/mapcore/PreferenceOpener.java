/*
 * Opens a named preference file through CIPStorageCenter and hands it back as a plain
 * SharedPreferences, for ServiceLocator.
 */
package com.sankuai.meituan.mapsdk.mapcore;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceOpener {

    static SharedPreferences openPreferences(Context context, String prefFilename) {
        return com.meituan.android.cipstorage.CIPStorageCenter.instance(context, prefFilename).asSharedPreferences();
    }
}
