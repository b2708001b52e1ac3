/*
 * Sets up the app's URI router at startup from the router URL in AppConfig2, of which only the
 * scheme and host are used. Depending on a package check in AppDelegate, it either takes
 * Router.b() or builds a root handler, maps six paths to action handlers and later passes that
 * root to Router.a. In both cases the same interceptors are passed to router.a in a fixed
 * sequence. An anonymous logger passed to d.a forwards its messages and throwables to LogUtils2.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.app.Application;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.elephant.initimpl.router.action.AppUpdateAction;
import com.meituan.retail.elephant.initimpl.router.action.BarCodeCashierAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;
import com.meituan.retail.elephant.initimpl.router.action.InternalWebAction;
import com.meituan.retail.elephant.initimpl.router.action.PayWebAction;
import com.meituan.retail.elephant.initimpl.router.action.WebPageAction;
import com.meituan.retail.c.android.mrn.router.interceptor.MrnRouteInterceptor;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.d;
import com.sankuai.waimai.router.core.f;
import com.sankuai.waimai.router.core.UriInterceptor;

import java.util.List;

public class RouterInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        String routerUrl = AppConfig2.getInstance().getRouterUrl();
        Uri baseUri = Uri.parse(routerUrl);
        LogUtils2.log("router", "scheme : " + baseUri.getScheme());
        LogUtils2.log("router", "host : " + baseUri.getHost());

        f router;
        if (AppDelegate.isMeituanPackage()) {
            // 如果是美团打包, 直接获取默认实例, 不要去创建新的.
            router = Router.b();
        } else {
            com.sankuai.waimai.router.common.a root = new com.sankuai.waimai.router.common.a(
                    application,
                    baseUri.getScheme(),
                    baseUri.getHost());
            // The paths the app's own links use (Navigator, MrnInitializer); the other three under their names.
            root.register("/web", new WebPageAction());
            // WebPageAction and InternalWebAction extend UriAction and get only the context and
            // URI. The other four extend BaseUriAction, which also offers them the request's
            // extras bundle.
            root.register("/web/internal/uri", new InternalWebAction());
            root.register("/barcodecashier/launch", new BarCodeCashierAction());
            root.register("/appupdate", new AppUpdateAction());
            root.register("/facepay", new FacePayAction());
            root.register("/payweb", new PayWebAction());
            router = root;
        }
        // The sequence is QueryParamsRouter, LoginRouter, PermissionRouter, then each non-null
        // interceptor from AppConfig2, with MrnRouteInterceptor last.
        router.a(new QueryParamsRouter());
        router.a(new LoginRouter());
        router.a(new PermissionRouter());


        List<UriInterceptor> appInterceptors = AppConfig2.getInstance().getRouterInterceptors();
        // An empty list adds nothing, and null entries inside the list are skipped.
        if (!CollectionUtils.isEmpty(appInterceptors)) {
            for (UriInterceptor interceptor : appInterceptors) {
                if (interceptor == null) {
                    continue;
                }
                router.a(interceptor);
            }
        }

        router.a(new MrnRouteInterceptor());

        // 如果是美团打包, 前面直接获取默认实例, 这里也不用再调用一次.
        if (!AppDelegate.isMeituanPackage()) {
            // Only the root built above is passed here; the object taken from Router.b() is not
            // passed back.
            Router.a(router);
        }

        d.a(AppDelegate.isOneKeyEnabled());
        d.b(AppDelegate.isOneKeyEnabled());
        // Each of the six overrides forwards to LogUtils2 under the tag "router". The four message
        // methods pass their format arguments along, and the two Throwable methods pass only the
        // throwable.
        d.a(new d.a() {
            @Override
            public void a(String message, Object... args) {
                LogUtils2.log("router", message, args);
            }

            @Override
            public void b(String message, Object... args) {
                LogUtils2.log("router", message, args);
            }

            @Override
            public void a(Throwable t) {
                LogUtils2.log("router", t);
            }

            @Override
            public void c(String message, Object... args) {
                LogUtils2.log("router", message, args);
            }

            @Override
            public void d(String message, Object... args) {
                LogUtils2.log("router", message, args);
            }

            @Override
            public void b(Throwable t) {
                LogUtils2.log("router", t);
            }
        });
    }

    @Override
    public String getName() {
        return "router";
    }
}
