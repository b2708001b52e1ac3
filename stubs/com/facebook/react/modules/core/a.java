// Stand-in for the React Native fork's frame choreographer (modules.core.a) over Android's Choreographer.
package com.facebook.react.modules.core;

import android.view.Choreographer;

public class a {
    /** A frame callback: b receives the frame time in nanoseconds. */
    public abstract static class a_2 {
        public abstract void b(long frameTimeNanos);
    }

    /** Posts the callback for the next frame; call on a looper thread. */
    public void a(final a_2 callback) {
        Choreographer.getInstance().postFrameCallback(callback::b);
    }
}
