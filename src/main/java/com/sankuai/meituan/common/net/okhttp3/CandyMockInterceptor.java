/*
 * Runs each request through CandyUtils processing and picks one of three routes from flags kept in
 * the default preferences, which onStorageChanged refreshes. If an ADB mock prefix is set and the
 * URL starts with it, the prefix is stripped, the bare URL goes through mockRequest, and the
 * prefix is put back. If dianping_mock_enable or enable_meituan_portm is set, the host is swapped
 * for one named in a request header before processing and restored afterwards. Processing
 * therefore sees the header's host, while the request still goes to the original host. In every
 * other case the work is delegated to Ok3CandyInterceptor.
 */
package com.sankuai.meituan.common.net.okhttp3;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.analyse.AnalyseConfig;
import com.meituan.android.cipstorage.CIPPreferencesHelper;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageChangeListener;
import com.meituan.android.cipstorage.CIPStorageType;
import com.meituan.android.common.candy.CandyUtils;
import com.meituan.android.common.candy.Ok3CandyInterceptor;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class CandyMockInterceptor implements CIPStorageChangeListener, Interceptor {

    private Context context;
    private String adbMockUrl;
    private boolean dianpingMockEnabled;
    private boolean portmEnabled;
    /**
     * The delegate used when no mock route applies; it is built in the constructor with the same
     * context.
     */
    private Ok3CandyInterceptor candyInterceptor;

    public CandyMockInterceptor(Context context) {
        this.context = context;
        candyInterceptor = new Ok3CandyInterceptor(context);

        String sp = AnalyseConfig.getContext().getPackageName() + "_preferences";
        CIPStorageCenter cipStorage = CIPStorageCenter.defaultInstance(AnalyseConfig.getContext());
        cipStorage.registerListener(this);
        CIPPreferencesHelper helper = CIPPreferencesHelper.from(cipStorage);
        helper.attach(sp);
        dianpingMockEnabled = helper.getBoolean("dianping_mock_enable", false, sp);
        portmEnabled = helper.getBoolean("enable_meituan_portm", false, sp);
        adbMockUrl = helper.getString("ADB_DEBUG_MOCK_URL", "", sp);

    }

    //支持mock域名，也支持adb串口mock
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The prefix route applies only to URLs that start with the prefix. Other URLs fall
        // through to the host-swap check and then to the delegate.
        if (!TextUtils.isEmpty(adbMockUrl)) {//优先考虑adb串口mock
            String url = request.url().url().toString();
            if (url.startsWith(adbMockUrl)) {
                url = url.substring(adbMockUrl.length());
                Request candyRequest = request.newBuilder().url(url).build();
                candyRequest = mockRequest(candyRequest);
                url = candyRequest.url().url().toString();
                url = adbMockUrl + url;
                candyRequest = candyRequest.newBuilder().url(url).build();
                return chain.proceed(candyRequest);
            } else {
                if (dianpingMockEnabled || portmEnabled) {
                    //替换host
                    String newHost = dianpingMockEnabled ? request.header("MKOriginHost")
                            : request.header("Portm-Target");
                    HttpUrl httpUrl = request.url();
                    httpUrl = httpUrl.newBuilder().host(newHost).build();
                    Request candyRequest = request.newBuilder().url(httpUrl).build();
                    candyRequest = mockRequest(candyRequest);
                    //替换回原来的host
                    httpUrl = candyRequest.url();
                    // The host comes from chain.request(), not from the modified request, so it is
                    // the host from before the swap.
                    String host = chain.request().url().host();
                    httpUrl = httpUrl.newBuilder().host(host).build();
                    candyRequest = candyRequest.newBuilder().url(httpUrl).build();
                    return chain.proceed(candyRequest);
                } else {
                    return candyInterceptor.intercept(chain);
                }
            }
        } else if (dianpingMockEnabled || portmEnabled) {
            String newHost = dianpingMockEnabled ? request.header("MKOriginHost")
                    : request.header("Portm-Target");
            HttpUrl httpUrl = request.url();
            httpUrl = httpUrl.newBuilder().host(newHost).build();
            Request candyRequest = request.newBuilder().url(httpUrl).build();
            candyRequest = mockRequest(candyRequest);
            //替换回原来的host
            httpUrl = candyRequest.url();
            String host = chain.request().url().host();
            httpUrl = httpUrl.newBuilder().host(host).build();
            candyRequest = candyRequest.newBuilder().url(httpUrl).build();
            return chain.proceed(candyRequest);
        } else {
            return candyInterceptor.intercept(chain);
        }
    }

    /**
     * Gathers the user agent, content type and all headers, and passes them with the URL to the
     * CandyUtils processor that matches the method. POST and other methods also pass the body
     * bytes. Returns a request at the URI the processor produces, plus any headers it put into
     * extraHeaders. A null URI returns the request unchanged.
     */
    private Request mockRequest(Request candyRequest) throws IOException {
        Map<String, String> extraHeaders = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        String userAgent = candyRequest.header("User-Agent");
        String contentType = "";
        RequestBody requestBody = candyRequest.body();
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                contentType = mediaType.toString();
            }
        }
        // The content type from the body's MediaType is preferred. The Content-Type header is used
        // only when the body gives none.
        contentType = TextUtils.isEmpty(contentType) ? candyRequest.header("Content-Type") : contentType;
        copyHeaders(headers, candyRequest);

        URI candyUri;
        // Methods are compared case-insensitively. This branch reads the body without a null
        // check, so POST requests reaching it are expected to carry one.
        if (candyRequest.method().equalsIgnoreCase("post")) {
            Buffer buffer = new Buffer();
            candyRequest.body().writeTo(buffer);
            byte[] body = buffer.readByteArray();
            candyUri = CandyUtils
                    .candyProcessorPost(context, candyRequest.url().uri(), body, userAgent, contentType, extraHeaders,
                            headers);

            // The request is rebuilt with a new body made from the captured bytes and the same
            // content type, so the outgoing request carries exactly those bytes.
            candyRequest = candyRequest.newBuilder().post(RequestBody.create(candyRequest.body().contentType(), body))
                    .build();
        } else if (candyRequest.method().equalsIgnoreCase("get")) {
            candyUri = CandyUtils
                    .candyProcessorGet(context, candyRequest.url().uri(), userAgent, contentType, extraHeaders);
        } else {
            // Other methods pass body bytes only when the declared length is positive. An unknown
            // length (-1) or an empty body passes null.
            byte[] body = null;
            RequestBody body1 = candyRequest.body();
            if (body1 != null && body1.contentLength() > 0) {
                Buffer buffer = new Buffer();
                candyRequest.body().writeTo(buffer);
                body = buffer.readByteArray();
            }
            candyUri = CandyUtils
                    .candyProcessorOther(context, candyRequest.url().uri(), body, userAgent, contentType, extraHeaders,
                            candyRequest.method(), headers);
        }
        if (candyUri == null) {
            return candyRequest;
        }
        // toASCIIString percent-encodes any non-ASCII characters before the URI is turned into a
        // URL for the builder.
        Request.Builder builder = candyRequest.newBuilder().url(URI.create(candyUri.toASCIIString()).toURL());
        // addHeader appends, so a header that is already present gets a second value instead of
        // being replaced.
        for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 复制Header信息
     */
    private void copyHeaders(Map<String, String> headers, Request request) {
        // Later duplicates overwrite earlier ones in the map, so a header with several values
        // keeps only its last value.
        int count = request.headers().size();
        for (int i = 0; i < count; i++) {
            headers.put(request.headers().name(i), request.headers().value(i));
        }
    }

    /**
     * Only three keys are handled and any other key is ignored. Each value is read from the
     * storage of the reporting module.
     */
    @Override
    public void onStorageChanged(String module, CIPStorageType storageType, String key) {
        CIPStorageCenter cipStorage = CIPStorageCenter.instance(AnalyseConfig.getContext(), module);
        if ("dianping_mock_enable".equals(key)) {
            dianpingMockEnabled = cipStorage.getBoolean("dianping_mock_enable", false);
        } else if ("enable_meituan_portm".equals(key)) {
            portmEnabled = cipStorage.getBoolean("enable_meituan_portm", false);
        } else if ("ADB_DEBUG_MOCK_URL".equals(key)) {
            adbMockUrl = cipStorage.getString("ADB_DEBUG_MOCK_URL", "");
        }
    }

    @Override
    public void onAllRemoved(String module, CIPStorageType storageType) {
    }
}
