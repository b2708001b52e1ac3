// Stand-in for the UI kit's snackbar: the message shows as a toast at the asked gravity and margin.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class SnackbarBuilder {

    private final Context context;
    private final CharSequence text;
    private final int duration;
    private int gravity = -1;
    private int marginBottom;

    public SnackbarBuilder(View anchor, CharSequence text, int duration) {
        this(anchor.getContext(), text, duration);
    }

    public SnackbarBuilder(Activity activity, CharSequence text, int duration) {
        this((Context) activity, text, duration);
    }

    private SnackbarBuilder(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public SnackbarBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public SnackbarBuilder setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    /** A toast is opaque; the alpha is not applied. */
    public SnackbarBuilder setAlpha(int alpha) {
        return this;
    }

    /** -1 is the short duration; any other is long. */
    public void show() {
        Toast toast = Toast.makeText(context, text, duration == -1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, marginBottom);
        }
        toast.show();
    }
}
