// Stand-in for the third-party React Native package LinearGradientPackage (linear gradient view); it registers nothing (see EmptyReactPackage).
package com.BV.LinearGradient;

import com.facebook.react.EmptyReactPackage;

public class LinearGradientPackage extends EmptyReactPackage {
}
