/*
 * Holds one Uploader in a lazily created singleton: register keeps the first non-null uploader and
 * leaves it in place on later calls, while a null argument throws IllegalArgumentException.
 */
package com.meituan.retail.android.monitor;

import android.support.annotation.NonNull;

public class UploaderRegistry
{
    private static UploaderRegistry instance;

    public interface Uploader
    {

    }

    public static synchronized void register(@NonNull Uploader uploader)
    {
        if (uploader == null) {
            throw new IllegalArgumentException("uploader can not be null");
        }
        if (instance == null) {
            instance = new UploaderRegistry(uploader);
        }
    }

    private UploaderRegistry(Uploader uploader)
    {
        this.uploader = uploader;
    }

    private Uploader uploader;

}
