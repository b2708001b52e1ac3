package com.meituan.retail.c.android.mrn;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.retail.c.android.mrn.mrn.MallMrnActivity;
import com.meituan.retail.elephant.initimpl.mrn.MrnInitializer;
import com.meituan.retail.elephant.initimpl.router.RouterInitializer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app with React Native started as its start task does (MrnInitializer) and a shop page open in
 * MallMrnActivity; JS calls reach its instance's modules by name, and its views are made by the
 * instance's view managers.
 */
public class RnHost extends AppHost {
    public ActivityController<MallMrnActivity> page;
    public NativeModuleRegistry modules;
    public ThemedReactContext viewContext;

    @Override
    protected void before() throws Exception {
        super.before();
        new MrnInitializer().init(app);
        new RouterInitializer().init(app);
        for (int i = 0; i < 200 && !MRNLauncher.isInitialized(); i++) {
            Thread.sleep(20);
        }
        page = Robolectric.buildActivity(MallMrnActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("grocerytide://www.tide.example/mrn?mrn_biz=maicai&mrn_entry=mall-order&mrn_component=order-list")))
                .setup();
        await(() -> page.get().getPage().getInstance() != null);
        modules = page.get().getPage().getInstance().getNativeModules();
        ReactApplicationContext context = page.get().getPage().getInstance().getReactContext();
        viewContext = new ThemedReactContext(context, page.get());
    }

    @Override
    protected void after() {
        page.pause().stop().destroy();
        super.after();
    }

    /** A JS call of module.method with the JSON array's arguments; the promise JS would get. */
    public Promise call(String module, String method, String jsonArgs) {
        return (Promise) modules.call(module, method, jsonArgs);
    }

    /** Waits for the promise's answer, running the main thread meanwhile. */
    public static Promise settled(Promise promise) throws Exception {
        await(promise::isSettled);
        return promise;
    }

    @SuppressWarnings("unchecked")
    public <V extends android.view.View> V view(String manager) {
        return (V) modules.getViewManager(manager).createView(viewContext);
    }

    @SuppressWarnings("unchecked")
    public ViewManager<android.view.View, ?> manager(String name) {
        return modules.getViewManager(name);
    }
}
