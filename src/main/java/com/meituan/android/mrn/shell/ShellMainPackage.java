package com.meituan.android.mrn.shell;

import com.facebook.react.EmptyReactPackage;

/**
 * The package of the shell's core modules: their JS sides run only in the React Native engine, which does not run here, so it
 * registers nothing.
 */
public class ShellMainPackage extends EmptyReactPackage {
}
