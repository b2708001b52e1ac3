/*
 * Creates and hands out one CIPStorageCenter per process, together with a CIPStorageSPAdapter
 * wrapping it. The store's channel name is the map_locate_ prefix plus the process name from
 * ProcessInfoProvider. The singleton is built on the first getInstance call under a class lock,
 * and only the context of that first call is ever used.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageSPAdapter;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;

/**
 * 按进程名区分的 cipstorage 存储
 */
public class CIPStorageCenterFileAdapter {

    public static String CHANNEL = "map_locate_";
    private CIPStorageCenter cipStorageCenter;
    private CIPStorageSPAdapter cipStorageSPAdapter;
    private static CIPStorageCenterFileAdapter instance;

    private CIPStorageCenterFileAdapter(Context context) {
        // The channel name is the prefix followed by getDirSafeProcessName, so separate processes
        // open separate stores.
        cipStorageCenter = CIPStorageCenter.instance(context, CHANNEL + ProcessInfoProvider.getInstance(context).getDirSafeProcessName(), 1);
        cipStorageSPAdapter = CIPStorageSPAdapter.instance(cipStorageCenter);
    }

    /**
     * Contexts passed to later calls are ignored once the instance exists.
     */
    public static synchronized CIPStorageCenterFileAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new CIPStorageCenterFileAdapter(context);
        }
        return instance;
    }

    public CIPStorageCenter getCIPStorageCenter() {
        return cipStorageCenter;
    }

    public CIPStorageSPAdapter getCipStorageSPAdapter() {
        return cipStorageSPAdapter;
    }

}
