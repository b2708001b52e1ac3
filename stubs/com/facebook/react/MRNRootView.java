// Stand-in for the React Native fork's MRNRootView: the view a bundle's component is rendered into. With no JS engine
// here it is a plain container that the host fills.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class MRNRootView extends FrameLayout {
    public MRNRootView(Context context) {
        super(context);
    }
}
