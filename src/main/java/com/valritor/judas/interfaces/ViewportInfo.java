package com.valritor.judas.interfaces;

/**
 * All values are screen pixels, compared with on-screen view tops.
 */
public interface ViewportInfo {
    int getTopOffset();     //留出来顶部的width
    int getBottomOffset();  //留出来底部的width
    int getScreenHeight();
    String getContextName();
}
