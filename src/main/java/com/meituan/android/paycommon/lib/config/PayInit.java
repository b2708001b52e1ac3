package com.meituan.android.paycommon.lib.config;

import android.content.Context;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.android.paybase.screen.ScreenAdapter;
import com.meituan.android.paybase.webview.jshandler.LivenessDetectionHandler;
import com.meituan.android.paycommon.lib.webview.jshandler.CopyToClipboardManagerJsHandler;
import com.meituan.android.paycommon.lib.webview.jshandler.IdentityAuthenticationUnregisterHandler;
import com.meituan.android.paycommon.lib.webview.jshandler.OpenMailLoginJSHandler;
import com.meituan.android.paycommon.lib.webview.jshandler.OpenThirdPartyWalletJsHandler;
import com.meituan.android.paycommon.lib.webview.jshandler.PickContactPhoneNumberJsHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The pay SDK's initialisation, step by step: debug switch, the app's provider, the screen
 * scaling, the pay bridge methods of the web container, the user-lock handler.
 */
public final class PayInit {
    /** The pay pages' own hosts, besides the pay server's. */
    private static final String[] PAY_PAGE_HOSTS = {"checkout.example", "checkout-staging.example", "checkout-test.example"};

    private PayInit() {
    }

    public static void setDebug(boolean debug) {
        AppConfig2.getInstance().setDebug(debug);
    }

    public static void init(Context context, MTPayProvider provider) {
        AppConfig2.getInstance().init(context, provider);
    }

    /** The pay screens scale from their design to this screen. */
    public static void initScreenAdapter(Context context) {
        ScreenAdapter.getInstance().init(context);
    }

    /** The pay bridge methods, callable from the pay server's and the pay pages' hosts. */
    public static void registerJsHandlers() {
        JsHandlerFactory.registerJsHandler("pay.copyToClipboard", CopyToClipboardManagerJsHandler.class);
        JsHandlerFactory.registerJsHandler("pay.identityAuthenticationUnregister", IdentityAuthenticationUnregisterHandler.class);
        JsHandlerFactory.registerJsHandler("pay.openMailLogin", OpenMailLoginJSHandler.class);
        JsHandlerFactory.registerJsHandler("pay.openThirdPartyWallet", OpenThirdPartyWalletJsHandler.class);
        JsHandlerFactory.registerJsHandler("pay.pickContactPhoneNumber", PickContactPhoneNumberJsHandler.class);
        JsHandlerFactory.registerJsHandler("pay.livenessDetection", LivenessDetectionHandler.class);
        Set<String> hosts = new HashSet<>(Arrays.asList(PAY_PAGE_HOSTS));
        MTPayProvider provider = AppConfig2.getInstance().getProvider();
        if (provider != null && provider.getPayBaseUrl() != null) {
            hosts.add(android.net.Uri.parse(provider.getPayBaseUrl()).getHost());
        }
        JsHandlerFactory.addValidDomains(hosts);
    }

    public static void setUserLockHandler(UserLockHandler userLockHandler) {
        AppConfig2.getInstance().setUserLockHandler(userLockHandler);
    }
}
