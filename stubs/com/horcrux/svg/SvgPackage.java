// Stand-in for the third-party React Native package SvgPackage (SVG drawing); it registers nothing (see EmptyReactPackage).
package com.horcrux.svg;

import com.facebook.react.EmptyReactPackage;

public class SvgPackage extends EmptyReactPackage {
}
