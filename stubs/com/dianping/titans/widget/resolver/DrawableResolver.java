// Stand-in for the Titans UI: resolves a title-bar icon name to a drawable.
package com.dianping.titans.widget.resolver;

import android.graphics.drawable.Drawable;

public interface DrawableResolver {
    Drawable resolveDrawable(String name);
}
