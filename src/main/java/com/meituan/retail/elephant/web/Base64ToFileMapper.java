/*
 * Rx mapping step that ignores its input and returns what BitmapFileUtils saves from the captured
 * base64 text. The image-share chain runs it on the io scheduler.
 */
package com.meituan.retail.elephant.web;

import com.meituan.retail.c.android.utils.BitmapFileUtils;

final class Base64ToFileMapper implements rx.functions.Func1 {
    private final String text;

    private Base64ToFileMapper(String text) {
        this.text = text;
    }

    @Override
    public Object call(Object o) {
        return BitmapFileUtils.saveBase64ToFile(text);
    }

    public static rx.functions.Func1 create(String text) {
        return new Base64ToFileMapper(text);
    }
}
