package com.meituan.mmp.lib.update;

/**
 * Timestamps the developer tools send with a debug package: when a source file changed and when
 * packing it started and ended.
 */
public class MMPDevSetting {
    public long fileChangeTime;
    public long pkgStartTime;
    public long pkgEndTime;
}
