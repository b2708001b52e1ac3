// Stand-in for the image loader fork's drawable target: a(placeholder) when the load starts, a(drawable, from) when
// it is loaded, a(error, errorDrawable) when it fails.
package com.squareup.picasso;

import android.graphics.drawable.Drawable;

public abstract class m {

    public void a(Drawable placeholder) {
    }

    public void a(k resource, Picasso.LoadedFrom from) {
    }

    public void a(Exception e, Drawable errorDrawable) {
    }

    /** The object a newer load for the same place replaces. */
    Object key() {
        return this;
    }
}
