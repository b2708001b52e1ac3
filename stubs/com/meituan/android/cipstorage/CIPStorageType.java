// Stand-in for the cipstorage SDK's storage type: each type keeps its keys apart from the others'.
package com.meituan.android.cipstorage;

public enum CIPStorageType {
    DEFAULT
}
