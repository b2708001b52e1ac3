// Stand-in for the third-party React Native package NetInfoPackage (network state); it registers nothing (see EmptyReactPackage).
package com.reactnativecommunity.netinfo;

import com.facebook.react.EmptyReactPackage;

public class NetInfoPackage extends EmptyReactPackage {
}
