package com.meituan.android.mrn.bindingx;

import com.facebook.react.EmptyReactPackage;

/**
 * The package of the animation bindings: their JS sides run only in the React Native engine, which does not run here, so it
 * registers nothing.
 */
public class BindingXPackage extends EmptyReactPackage {
}
