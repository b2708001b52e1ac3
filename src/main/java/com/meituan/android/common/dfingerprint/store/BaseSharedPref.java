/*
 * Thin synchronized wrapper over the CIPStorageCenter store "sec_dfp_settings", giving subclasses
 * string and long reads and writes plus key removal. A null context leaves the store null, and
 * then every operation returns its default (false, null or -1) without touching storage.
 */
package com.meituan.android.common.dfingerprint.store;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;

public class BaseSharedPref {
    protected Context mContext = null;
    private String mPath = null;
    private CIPStorageCenter settings = null;

    protected BaseSharedPref(Context context, String path) {
        if (context == null) {
            return;
        }

        if (path != null && !"".equals(path)) {
            mPath = path;
        }
        mContext = context;
        //使用cipstorage里面的
        settings = CIPStorageCenter.instance(context, "sec_dfp_settings");
    }

    protected synchronized void clear(String onekey) {
        if (null == settings) {
            return;
        }
        if (onekey == null) return;
        settings.remove(onekey, CIPStorageType.DEFAULT);
    }

    public synchronized boolean writeString(String onekey, String value) {

        if (settings == null || onekey == null || value == null)
            return false;

        return settings.putString(onekey, value, CIPStorageType.DEFAULT);
    }

    public synchronized boolean writeLong(String onekey, Long value) {

        if (settings == null || onekey == null)
            return false;

        // A null value throws NullPointerException when unboxed, whereas writeString returns false
        // for a null value.
        return settings.putLong(onekey, value.longValue(), CIPStorageType.DEFAULT);
    }

    public String readString(String onekey) {
        if (settings == null || onekey == null)
            return null;
        return settings.getString(onekey, null, CIPStorageType.DEFAULT);
    }

    public long readLong(String onekey) {
        if (settings == null || onekey == null)
            return -1;

        // -1 is returned both for a missing key and for a stored -1, so callers cannot tell them
        // apart.
        return settings.getLong(onekey, -1L, CIPStorageType.DEFAULT);
    }
}
