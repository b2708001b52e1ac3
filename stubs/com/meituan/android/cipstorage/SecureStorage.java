// Stand-in for the storage SDK's SecureStorage (outside code; written in the core part's place for the pay part):
// the protected view of a StorageCenter's file. Nothing can read the app's files here, so it keeps them as they are.
package com.meituan.android.cipstorage;

public class SecureStorage {
    final StorageCenter storage;

    private SecureStorage(StorageCenter storage) {
        this.storage = storage;
    }

    public static SecureStorage wrap(StorageCenter storage) {
        return new SecureStorage(storage);
    }
}
