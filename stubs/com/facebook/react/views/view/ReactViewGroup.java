// Stand-in for React Native's ReactViewGroup: the container view of JS <View>. React Native places its children
// itself, so a layout pass leaves them where they are.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {
    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
