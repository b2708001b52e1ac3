/*
 * Registers this app's native modules and view managers with React Native, which calls
 * createNativeModules and createViewManagers when it builds a React instance. Everything listed
 * here becomes reachable from JS. Adding a new bridge or native view means adding it to one of
 * these two lists.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.retail.c.android.mrn.bridges.snapshot.RNViewShotModule;
import com.meituan.retail.c.android.mrn.views.RETBarCodeViewManager;
import com.meituan.retail.c.android.mrn.views.RETIconRainViewManager;
import com.meituan.retail.c.android.mrn.views.RETImageManager;
import com.meituan.retail.c.android.mrn.views.RETMarqueeViewManager;
import com.meituan.retail.c.android.mrn.views.RETPullRefreshViewManager;
import com.meituan.retail.c.android.mrn.views.RETQRCodeViewManager;
import com.meituan.retail.c.android.mrn.views.RETScanViewManager;
import com.meituan.retail.c.android.mrn.views.RETTextViewManager;
import com.meituan.retail.c.android.mrn.views.RETVideoContainerViewManager;
import com.meituan.retail.c.android.mrn.views.TagViewManager;
import com.meituan.retail.c.android.mrn.views.pullrefresh.PullRefreshViewGroupManager;

import java.util.Arrays;
import java.util.List;

public class MrnPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances bound to the given context. JS finds a module by
        // the value its getName returns, for example RETUserProfile for UserProfileModule.
        // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.<NativeModule>asList(
                new EnvironmentModule(reactContext),
                new UserProfileModule(reactContext),
                new ShoppingCartModule(reactContext),
                new ShareModule(reactContext),
                new GraphicsModule(reactContext),
                new RouterModule(reactContext),
                new LXReporterModule(reactContext),
                new PageTraceModule(reactContext),
                new MonitorModule(reactContext),
                new OrderModule(reactContext),
                new TabManagerModule(reactContext),
                new BusinessDialogModule(reactContext),
                new RETMessenger(reactContext),
                new RNViewShotModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call creates one instance per manager, and each manager exposes its native view
        // type to JS under the name it reports. Like the module list, this list is fixed-size.
        return Arrays.<ViewManager>asList(
                //pullrefresh
                new RETPullRefreshViewManager(),
                //所有文案
                new RETTextViewManager(),
                //跑马灯
                new RETMarqueeViewManager(),
                //开头有角标的文案
                new TagViewManager(),
                new RETVideoContainerViewManager(),
                new RETIconRainViewManager(),
                new RETQRCodeViewManager(),
                new RETBarCodeViewManager(),
                new RETImageManager(),
                new PullRefreshViewGroupManager(),
                new RETScanViewManager()
        );
    }
}
