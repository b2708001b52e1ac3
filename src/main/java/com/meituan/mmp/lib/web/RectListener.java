/*
 * Callback that receives the four edge coordinates of a changed rectangle.
 */
package com.meituan.mmp.lib.web;

public interface RectListener {
    void onRectChanged(int left, int top, int right, int bottom);
}
