// Stand-in for the image loader's setup helper (outside code): makes the process's image loader ready.
package com.meituan.android.picassohelper;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoHelper {
    public static void init(Context context) {
        Picasso.with(context);
    }
}
