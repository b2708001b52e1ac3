// Stand-in for the cipstorage SDK's storage config (where a file may live); only the default is used.
package com.meituan.android.cipstorage;

public final class StorageConfig {
    public static final StorageConfig DEFAULT = new StorageConfig();

    private StorageConfig() {
    }
}
