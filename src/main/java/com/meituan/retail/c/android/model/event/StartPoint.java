/*
 * Mutable holder for an integer x/y coordinate pair, filled by its constructor.
 */
package com.meituan.retail.c.android.model.event;

public class StartPoint {
    public int startX;
    public int startY;

    public StartPoint(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }
}
