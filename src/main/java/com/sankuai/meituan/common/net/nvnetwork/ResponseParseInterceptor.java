package com.sankuai.meituan.common.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.common.net.DpMonitorUtil;
import com.sankuai.meituan.retrofit2.MediaType;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

import rx.functions.Func1;

/**
 * Before sending, makes sure the request carries a cat command and decides whether the response
 * body should be parsed. Once the response arrives, parseBody replaces its status code. Parsing
 * happens only for the default content type, and only when the request's "parse" header does not
 * say false.
 */
public class ResponseParseInterceptor implements Interceptor {

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        return proceedAndParse(chain);
    }

    private rx.Observable<Response> proceedAndParse(Interceptor.Chain chain) {
        Request request = chain.request();
        String command = request.catCommand();
        if (TextUtils.isEmpty(command)) {
            String url = request.url();
            if (!TextUtils.isEmpty(url)) {
                URL uri = null;
                try {
                    uri = new URL(url);
                } catch (MalformedURLException e) {
                    uri = null;
                }
                if (uri != null) {
                    // A URL with host h and path /p gives the command "h/p". A malformed URL
                    // leaves the command empty.
                    command = uri.getHost() + uri.getPath();
                    request = request.newBuilder().catCommand(command).build();
                }
            }
        } else {
            request = request.newBuilder().catCommand(command).build();
        }

        boolean parse;
        // 1 = default, 2 = thrift, 3 = html
        int contentType = 1;
        parse = true;
        HashMap<String, String> headers = request.headers();
        if (headers != null) {
            String contentTypeS = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentTypeS)) {
                // This is an exact comparison ignoring case, so a value with parameters such as
                // "application/x-thrift; charset=utf-8" falls through to the next check.
                if (contentTypeS.equalsIgnoreCase("application/x-thrift")) {
                    contentType = 2;
                } else if (contentTypeS.toUpperCase().contains("html".toUpperCase())) {
                    contentType = 3;
                }
            }

            String parseS = headers.get("parse");
            if (!TextUtils.isEmpty((parseS))) {
                // Only "false" in any letter case turns parsing off; any other non-empty value
                // keeps it on.
                parse = !parseS.equalsIgnoreCase("false");
            }
        }

        // Thrift or HTML content disables parsing even if the "parse" header allows it.
        final boolean shouldParse = parse && contentType == 1;
        return chain.proceed(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                return parseBody(response, shouldParse);
            }
        });
    }

    private Response parseBody(Response response, boolean parser) {
        int statusCode = response.statusCode();
        byte[] body = response.body();
        // A 2xx response with a missing or empty body, for example a 204, has its code replaced by
        // DpMonitorUtil.getErrorNetwork(). The parse check below runs only if that replacement is
        // still in the 2xx range.
        if ((body == null || body.length == 0) && 2 == statusCode / 100) {
            statusCode = DpMonitorUtil.getErrorNetwork();
        }
        if (2 == statusCode / 100 && parser) {
            String contentTypeS = response.headers().get("Content-Type");
            MediaType contentType = null;
            if (!TextUtils.isEmpty(contentTypeS)) {
                contentType = MediaType.parse(contentTypeS);
            }
            Charset defaultCharset = Charset.forName("UTF-8");
            // The charset comes from the response's Content-Type, so "text/plain; charset=GBK"
            // uses GBK. A missing header or one without a charset falls back to UTF-8.
            Charset charset = (contentType != null && contentType.charset() != null) ? contentType.charset() : defaultCharset;
            String contentEncoding = response.headers().get("Content-Encoding");
            // When the body is parsed, the status code becomes whatever DpMonitorUtil.parseBytes
            // returns for the body, charset and Content-Encoding.
            statusCode = DpMonitorUtil.parseBytes(body, charset, contentEncoding);
        }

        return response.newBuilder().statusCode(statusCode).build();
    }
}
