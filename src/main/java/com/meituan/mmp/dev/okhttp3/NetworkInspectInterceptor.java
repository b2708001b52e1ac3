/*
 * Reports each request that passes this retrofit2 interceptor to a network inspector: the request
 * as it is sent, a failure, the response headers and the response body. intercept takes a request
 * id, wraps the request in a RequestSnapshot and reports it, then proceeds the chain, reports a
 * ResponseSnapshot and passes the body stream to interpretResponseStream. If that returns a
 * stream, the response is rebuilt around a DecodedResponseBody that serves it. The snapshots adapt
 * Request and RawResponse to the reporter's request and response interfaces. isEnabled is checked
 * again at each step, so a change to it mid-exchange is honoured.
 */
package com.meituan.mmp.dev.okhttp3;

import android.content.Context;
import android.support.annotation.Nullable;

import com.meituan.mmp.dev.inspector.network.DefaultResponseHandler;
import com.meituan.mmp.dev.inspector.network.InspectorConfig;
import com.meituan.mmp.dev.inspector.network.NetworkEventReporter;
import com.meituan.mmp.dev.inspector.network.RequestBodyHelper;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class NetworkInspectInterceptor implements Interceptor {
    /**
     * One DevNetworkInspector per interceptor, built from the context and config passed in.
     */
    private final NetworkEventReporter inspector;

    public NetworkInspectInterceptor(Context context, InspectorConfig config) {
        inspector = new DevNetworkInspector(context, config);
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        // The id is taken even when reporting is off; the same id ties together the sent, failed
        // and response events of one exchange.
        String requestId = inspector.nextRequestId();
        Request request = chain.request();
        // Stays null when reporting was off at the start, which the null check after proceed
        // relies on if reporting is turned on meanwhile.
        RequestBodyHelper networkRequest = null;
        if (inspector.isEnabled()) {
            networkRequest = new RequestBodyHelper(inspector, requestId);
            RequestSnapshot requestSnapshot = new RequestSnapshot(requestId, request, networkRequest);
            // Reported before proceed; the snapshot's body() writes the request body through this
            // helper's sink.
            inspector.requestWillBeSent(requestSnapshot);
        }
        RawResponse response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (inspector.isEnabled()) {
                // The failure is reported and the same exception is rethrown, so callers see it
                // unchanged.
                inspector.httpExchangeFailed(requestId, e.toString());
            }
            throw e;
        }

        if (inspector.isEnabled()) {
            if (networkRequest != null && networkRequest.hasBody()) {
                // Data sent is reported only after the exchange returned, and only when the helper
                // says it holds a body.
                networkRequest.reportDataSent();
            }
            inspector.responseHeadersReceived(new ResponseSnapshot(requestId, request, response));
            String mimeType = null;
            InputStream data = null;
            ResponseBody body = response.body();
            if (body != null) {
                mimeType = body.contentType();
                // With no body, both mimeType and data stay null and are passed on as null.
                data = body.source();
            }
            // One copy serves both the Content-Encoding lookup and the headers of the rebuilt
            // response.
            Headers headersCopy = Headers.of(response.headers());
            // The handler gets the same request id, so what it records is tied to this exchange.
            InputStream decodedData = inspector.interpretResponseStream(requestId, mimeType, headersCopy.get("Content-Encoding"), data,
                    new DefaultResponseHandler(inspector, requestId));
            // A null result keeps the original response as it came from the chain.
            if (decodedData != null) {
                // Replace the consumed body with the stream handed back by the inspector
                response = new RawResponse.Builder(response)
                        .headers(headersCopy.get())
                        .body(new DecodedResponseBody(body, decodedData))
                        .build();
            }
        }
        return response;
    }

    /**
     * Serves the inspector's stream in place of the consumed body, while content type and length
     * still come from the original body.
     */
    private static class DecodedResponseBody extends ResponseBody {
        private final ResponseBody original;
        private final BufferedSource source;

        public DecodedResponseBody(ResponseBody original, InputStream data) {
            this.original = original;
            this.source = Okio.buffer(Okio.source(data));
        }

        @Override
        public String contentType() {
            return original.contentType();
        }

        @Override
        public long contentLength() {
            return original.contentLength();
        }

        @Override
        public InputStream source() {
            // Every call returns a view of the same buffered source, so all callers read from one
            // shared position.
            return source.inputStream();
        }
    }

    /**
     * Read-only view of one response for the reporter; reuse and disk cache are always reported as
     * false.
     */
    private static class ResponseSnapshot implements NetworkEventReporter.InspectorResponse {
        private final String requestId;
        private final Request request;
        private final RawResponse response;
        private final Headers headers;

        public ResponseSnapshot(String requestId, Request request, RawResponse response) {
            this.requestId = requestId;
            this.request = request;
            this.response = response;
            headers = Headers.of(response.headers());
        }

        @Override
        public boolean connectionReused() {
            return false;
        }

        @Override
        public String requestId() {
            return requestId;
        }

        @Override
        public String url() {
            return request.url();
        }

        @Override
        public int statusCode() {
            return response.code();
        }

        @Override
        public String reasonPhrase() {
            return response.reason();
        }

        @Override
        public boolean fromDiskCache() {
            return false;
        }

        @Override
        public int connectionId() {
            // The request id must be a decimal number: id "12" gives connection 12, and a
            // non-numeric id makes parseInt throw NumberFormatException.
            return Integer.parseInt(requestId());
        }

        @Override
        public int headerCount() {
            // Count, names and values by index come from the live response headers; only
            // firstHeaderValue uses the copy made in the constructor.
            return response.headers().size();
        }

        @Override
        public String headerName(int index) {
            return response.headers().get(index).getName();
        }

        @Override
        public String headerValue(int index) {
            return response.headers().get(index).getValue();
        }

        @Override
        @Nullable
        public String firstHeaderValue(String name) {
            return headers.get(name);
        }
    }

    /**
     * Read-only view of one request for the reporter; it is only built while reporting is on, so
     * networkRequest is set.
     */
    private static class RequestSnapshot implements NetworkEventReporter.InspectorRequest {
        private final String requestId;
        private final Request request;
        private RequestBodyHelper networkRequest;
        private final Headers headers;

        public RequestSnapshot(String requestId, Request request, RequestBodyHelper networkRequest) {
            this.requestId = requestId;
            this.request = request;
            this.networkRequest = networkRequest;
            this.headers = Headers.of(request.headers());
        }

        @Override
        public String id() {
            return requestId;
        }

        @Override
        public String url() {
            return request.url();
        }

        @Override
        public String method() {
            return request.method();
        }

        @Override
        public String friendlyName() {
            return null;
        }

        @Override
        @Nullable
        public Integer friendlyNameExtra() {
            return null;
        }

        @Override
        @Nullable
        public byte[] body() throws IOException {
            // A request without a body yields null; otherwise the body is written through the
            // helper's sink, chosen by the request's Content-Encoding, and the helper's display
            // body is returned.
            RequestBody body = request.body();
            if (body == null) {
                return null;
            }
            BufferedSink buffer = Okio.buffer(Okio.sink(networkRequest.createBodySink(firstHeaderValue("Content-Encoding"))));
            try {
                body.writeTo(buffer.outputStream());
            } finally {
                // Closed in finally so the sink is flushed and released even if writeTo throws.
                buffer.close();
            }

            return networkRequest.getDisplayBody();
        }

        @Override
        public int headerCount() {
            // The count comes from the request's headers, while names and values by index come
            // from the copy.
            return request.headers().size();
        }

        @Override
        public String headerName(int index) {
            return headers.get().get(index).getName();
        }

        @Override
        public String headerValue(int index) {
            return headers.get().get(index).getValue();
        }

        @Override
        @Nullable
        public String firstHeaderValue(String name) {
            // Looks the name up on the request itself.
            return request.header(name);
        }
    }
}
