package com.sankuai.meituan.android.knb.util;

import android.view.View;
import android.widget.Toast;

public final class ToastUtil {
    public static void show(View anchor, String message) {
        Toast.makeText(anchor.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
