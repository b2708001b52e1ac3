package com.meituan.android.mrn.component;

import com.facebook.react.EmptyReactPackage;

/**
 * The package of MRN's own components. The map components' view managers (component.map) join it once the maps
 * part is in the build.
 */
public class MRNComponentPackage extends EmptyReactPackage {
}
