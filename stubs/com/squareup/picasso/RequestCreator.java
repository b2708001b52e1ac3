// Stand-in for the image loader fork's request builder (see Picasso): size, transformations, placeholder, cache and
// network policies, a listener, then a target (into / a) or a fetch into the caches (h) or the disk only (g).
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class RequestCreator {

    private final Picasso picasso;
    final Uri uri;
    int width;
    int height;
    final List<aa> transformations = new ArrayList<>();
    Drawable placeholder;
    boolean noPlaceholder;
    boolean fit;
    boolean asBitmap;
    NetworkPolicy policy;
    DiskCacheStrategy strategy = DiskCacheStrategy.RESULT;
    v<Uri, k> listener;

    RequestCreator(Picasso picasso, Uri uri) {
        this.picasso = picasso;
        this.uri = uri;
    }

    String key() {
        StringBuilder key = new StringBuilder(uri.toString()).append('|').append(width).append('x').append(height);
        for (aa transformation : transformations) {
            key.append('|').append(transformation.a());
        }
        return key.toString();
    }

    public RequestCreator a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestCreator transform(aa transformation) {
        transformations.add(transformation);
        return this;
    }

    public RequestCreator a(List<aa> transformations) {
        this.transformations.addAll(transformations);
        return this;
    }

    public RequestCreator a(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** No placeholder: the target keeps what it shows until the image comes. */
    public RequestCreator b() {
        noPlaceholder = true;
        return this;
    }

    /** Resize to the ImageView it goes into. */
    public RequestCreator d() {
        fit = true;
        return this;
    }

    /** Deliver a still bitmap even for an animated image. */
    public RequestCreator f() {
        asBitmap = true;
        return this;
    }

    public RequestCreator a(NetworkPolicy policy) {
        this.policy = policy;
        return this;
    }

    public RequestCreator a(DiskCacheStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public RequestCreator a(v<Uri, k> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        if (fit) {
            int w = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            int h = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams() != null ? view.getLayoutParams().height : 0;
            a(w, h);
        }
        a(new l(view));
    }

    public void into(Target target) {
        picasso.submit(this, target, target, true);
    }

    public void a(Target target) {
        into(target);
    }

    public void a(Target target, int width, int height) {
        a(width, height).into(target);
    }

    public void a(m target) {
        picasso.submit(this, target, target.key(), true);
    }

    /** Loads into the disk cache only. */
    public void g() {
        picasso.submit(this, null, null, false);
    }

    /** Loads into the memory (and disk) cache. */
    public void h() {
        picasso.submit(this, null, null, true);
    }
}
