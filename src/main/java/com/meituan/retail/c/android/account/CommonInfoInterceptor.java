/*
 * Adds two query parameters to each outgoing request URL when they are missing or empty:
 * risk_smsTemplateId with the fixed value "6", and risk_smsPrefixId taken from the account
 * manager's parameters. intercept parses the request URL, rewrites it through appendAnalyzeParams
 * and passes the new request down the chain; one shared instance comes from getInstance.
 */
package com.meituan.retail.c.android.account;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public class CommonInfoInterceptor implements Interceptor {
    private static CommonInfoInterceptor sInstance;

    public static synchronized CommonInfoInterceptor getInstance() {
        if (sInstance == null) {
            sInstance = new CommonInfoInterceptor();
        }
        return sInstance;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request newRequest = request;
        // Any failure while parsing or rewriting is logged and the untouched request still
        // proceeds, so a rewrite error does not stop the call.
        try {
            HttpUrl httpUrl = HttpUrl.parse(request.url());
            String oldUrl = httpUrl.uri().toASCIIString();
            newRequest = request.newBuilder().url(appendAnalyzeParams(oldUrl)).build();
        } catch (Exception e) {
            LogUtils2.error("throwable", "", e);
        }
        return chain.proceed(newRequest);
    }

    private String appendAnalyzeParams(String oldUrl) {
        Uri uri = Uri.parse(oldUrl);
        Uri.Builder builder = uri.buildUpon();
        // A value that is already present and non-empty is kept, so "?a=1" becomes
        // "?a=1&risk_smsTemplateId=6&risk_smsPrefixId=…" while an existing non-empty
        // risk_smsTemplateId stays as it is.
        if (TextUtils.isEmpty(uri.getQueryParameter("risk_smsTemplateId"))) {
            builder.appendQueryParameter("risk_smsTemplateId", "6");
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("risk_smsPrefixId"))) {
            builder.appendQueryParameter("risk_smsPrefixId", "" + RetailAccountManager.getInstance().getAccountParam().smsPrefixId());
        }
        return builder.toString();
    }
}
