// Stand-in for the pull-to-refresh library's loading layout (internal.b, the header or footer shown while a list is
// pulled): the states the pull view puts it in.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public abstract class b extends FrameLayout {
    public b(Context context) {
        super(context);
    }

    /** Pulled out by this share of its height (beyond 1: past the refresh point). */
    public abstract void a(float scaleOfLayout);

    /** Back to rest (the pull ended or the refresh completed). */
    public abstract void a();

    /** Pulled far enough: letting go refreshes. */
    public abstract void b();

    /** Refreshing. */
    public abstract void c();

    /** Being pulled, not yet far enough. */
    public abstract void d();

    public abstract void setFrameImageBackground(Drawable background);

    public abstract void setFrameImageVisibility(int visibility);
}
