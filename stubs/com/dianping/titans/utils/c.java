// Stand-in for the Titans SDK's cookie helper: sets a cookie for every domain the bridge serves (or its own domain).
package com.dianping.titans.utils;

import android.webkit.CookieManager;

import com.dianping.titans.js.JsHandlerFactory;

import java.net.HttpCookie;

public final class c {
    public static void a(HttpCookie cookie) {
        CookieManager manager = CookieManager.getInstance();
        String value = cookie.getName() + "=" + cookie.getValue();
        if (cookie.getDomain() != null) {
            manager.setCookie(cookie.getDomain(), value);
            return;
        }
        for (String domain : JsHandlerFactory.validDomains()) {
            manager.setCookie(domain, value + "; domain=" + domain + "; path=/");
        }
    }
}
