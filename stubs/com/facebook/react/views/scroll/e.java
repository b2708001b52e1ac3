// Stand-in for the React Native fork's vertical scroll view of JS <ScrollView> (views.scroll.e).
package com.facebook.react.views.scroll;

import android.content.Context;
import android.widget.ScrollView;

public class e extends ScrollView {
    public e(Context context) {
        super(context);
    }
}
