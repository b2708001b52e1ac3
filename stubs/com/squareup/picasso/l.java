// Stand-in for the image loader fork's ImageView target: shows the placeholder, then the loaded image; on failure
// the error drawable when there is one, else what it shows stays.
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class l extends m {

    private final ImageView view;

    public l(ImageView view) {
        this.view = view;
    }

    @Override
    public void a(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void a(k resource, Picasso.LoadedFrom from) {
        view.setImageDrawable(resource);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    Object key() {
        return view;
    }
}
