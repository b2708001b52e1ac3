// Stand-in for the cipstorage SDK's change listener (outside code): told of each key changed in any channel.
package com.meituan.android.cipstorage;

public interface CIPStorageChangeListener {
    void onStorageChanged(String channel, CIPStorageType type, String key);

    void onAllRemoved(String channel, CIPStorageType type);
}
