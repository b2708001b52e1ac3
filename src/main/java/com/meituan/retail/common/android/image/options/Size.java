/*
 * Pairs a width and a height with no setters and serves as the requested size in ImageOptions2.
 */
package com.meituan.retail.common.android.image.options;

public class Size {

    private int width;

    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
