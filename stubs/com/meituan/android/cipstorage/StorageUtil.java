// Stand-in for the cipstorage SDK's file helper: a channel's file, as CIPStorageCenter keeps them.
package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    public static File getFile(Context context, String channel, String name, StorageConfig config) {
        return CIPStorageCenter.getFile(context, channel, name);
    }
}
