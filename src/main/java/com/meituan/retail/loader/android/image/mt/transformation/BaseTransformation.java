/*
 * Shared base for the filter transformations: it forwards the context to superclass c and returns
 * the class's full name from a().
 */
package com.meituan.retail.loader.android.image.mt.transformation;

import android.content.Context;

import com.squareup.picasso.c;

public abstract class BaseTransformation extends c {

    BaseTransformation(Context mContext) {
        super(mContext);
    }

    @Override
    public String a() {
        return getClass().getName();
    }
}
