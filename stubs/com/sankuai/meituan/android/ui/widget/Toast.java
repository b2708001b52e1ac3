// Stand-in for the UI library's Toast widget (outside code): a short notice on the screen, shown as a platform toast.
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;

public class Toast {
    private final android.widget.Toast toast;

    public Toast(Context context, CharSequence text) {
        toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }
}
