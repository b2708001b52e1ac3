/*
 * Describes one downloadable image variant: its url, the screen density it targets and its size at
 * that density.
 */
package com.meituan.retail.core.android.dyres;

import android.support.annotation.NonNull;

public class ResourceEntry {
    public String getUrl() {
        // Relative urls get a fixed https base prepended; absolute http or https urls pass through
        // unchanged.
        return url.startsWith("https://") || url.startsWith("http://") ? url : "https://img.cdn.example/dyres/" + url;
    }

    public int getDensity() {
        return density;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    private String url;
    private int density;
    private int width;
    private int height;
}
