// Stand-in for the third-party React Native package RNCWebViewPackage (web view); it registers nothing (see EmptyReactPackage).
package com.reactnativecommunity.webview;

import com.facebook.react.EmptyReactPackage;

public class RNCWebViewPackage extends EmptyReactPackage {
}
