/*
 * Builds the list of React Native packages handed to the engine: the shell packages, SVG,
 * BindingX, the component package, WebView, linear gradient and NetInfo, plus the debug package
 * outside production mode.
 */
package com.meituan.android.mrn.engine;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactPackage;
import com.horcrux.svg.SvgPackage;
import com.meituan.android.mrn.IReactPackageProvider;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.debug.DebugPackage;
import com.meituan.android.mrn.shell.ShellMainPackage;
import com.meituan.android.mrn.shell.ShellModulePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactPackageProvider implements IReactPackageProvider {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ShellMainPackage());
        packages.add(new ShellModulePackage());
        packages.add(new SvgPackage());
        packages.add(new com.meituan.android.mrn.shell.ShellViewPackage());
        packages.add(new com.meituan.android.mrn.bindingx.BindingXPackage());
        packages.add(new com.meituan.android.mrn.component.MRNComponentPackage());
        packages.add(new com.reactnativecommunity.webview.RNCWebViewPackage());
        packages.add(new LinearGradientPackage());
        packages.add(new NetInfoPackage());
        // The debug package is appended last and only when DebugFlags reports non-production mode.
        if (!DebugFlags.isProdMode()) {
            packages.add(new DebugPackage());
        }
        return packages;
    }
}
