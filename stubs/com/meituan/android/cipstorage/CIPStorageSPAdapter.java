// Stand-in for the cipstorage SDK's SharedPreferences view of a channel: only its factory is called
// here; the locate SDK reads its channels through its own CIPStorageCenterAdapater.
package com.meituan.android.cipstorage;

public class CIPStorageSPAdapter {
    private final CIPStorageCenter storage;

    private CIPStorageSPAdapter(CIPStorageCenter storage) {
        this.storage = storage;
    }

    public static CIPStorageSPAdapter instance(CIPStorageCenter storage) {
        return new CIPStorageSPAdapter(storage);
    }
}
