// Stand-in for the base SDK's device information (outside code): the OS id, as bytes of the build fingerprint.
package com.meituan.android.base;

import android.os.Build;

import java.nio.charset.Charset;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static byte[] getOsId() {
        return (Build.VERSION.SDK_INT + "/" + Build.FINGERPRINT).getBytes(Charset.forName("UTF-8"));
    }
}
