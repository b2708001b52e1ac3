// Stand-in for the Titans JS bridge SDK: the answer side of a bridge call that an adapter method receives.
package com.dianping.titans.js;

import android.content.Intent;

public interface JsHandler<T> {
    void successCallback(T result);

    void failCallback(T result);

    JsHost getJsHost();

    void setOnActivityResultListener(a listener);

    void setOnDestroyListener(b listener);

    /** Gets the activity results the page's host receives while the call is open. */
    interface a {
        void a(int requestCode, int resultCode, Intent data);
    }

    /** Runs when the page's host goes away with the call still open. */
    interface b {
        void a();
    }
}
