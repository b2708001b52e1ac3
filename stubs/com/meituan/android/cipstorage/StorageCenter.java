// Stand-in for the storage SDK's StorageCenter (outside code; written in the core part's place for the pay part):
// a named store, kept as a CIPStorageCenter channel of that name.
package com.meituan.android.cipstorage;

import android.content.Context;

public class StorageCenter {
    final CIPStorageCenter channel;

    private StorageCenter(CIPStorageCenter channel) {
        this.channel = channel;
    }

    public static StorageCenter getInstance(Context context, String name) {
        return new StorageCenter(CIPStorageCenter.instance(context, name));
    }
}
