/*
 * Wraps the View an event came from in a public, mutable reference.
 */
package com.meituan.retail.c.android.model.event;

import android.view.View;

public class ViewEvent {
    public View srcView;

    public ViewEvent(View view) {
        srcView = view;
    }
}
