// Stand-in for the image loader fork's filter transformation base: b is the context, c the screen density that the
// filters of bitmap.a scale by.
package com.squareup.picasso;

import android.content.Context;

public abstract class c implements aa {

    protected final Context b;
    protected final float c;

    public c(Context context) {
        this.b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.c = context.getResources().getDisplayMetrics().density;
    }
}
