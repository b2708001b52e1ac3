// Stand-in for the clipboard SDK: puts text on the system clipboard.
package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardHelper {
    private static ClipboardManager manager;

    public static void init(Context context) {
        manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void setText(String text, String label) {
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
