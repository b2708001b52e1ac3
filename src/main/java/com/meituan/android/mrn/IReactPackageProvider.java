package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * Gives the native packages an MRN instance registers.
 */
public interface IReactPackageProvider {
    List<ReactPackage> getReactPackages();
}
