/*
 * Single-method callback that receives a string of text.
 */
package com.meituan.mmp.lib.web;

public interface TextCallback {
    void onText(String text);
}
