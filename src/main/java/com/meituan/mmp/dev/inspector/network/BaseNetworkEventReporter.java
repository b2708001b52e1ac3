package com.meituan.mmp.dev.inspector.network;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the mini-program's requests to the developer tools as Network domain events, while the
 * tools have the domain enabled; response bodies are kept for Network.getResponseBody.
 */
public abstract class BaseNetworkEventReporter implements NetworkEventReporter {
    private static final AtomicInteger nextId = new AtomicInteger();

    public abstract InspectorConfig getConfig();

    private NetworkModule module() {
        return getConfig().module;
    }

    @Override
    public boolean isEnabled() {
        return module().isEnabled();
    }

    @Override
    public String nextRequestId() {
        return String.valueOf(nextId.getAndIncrement());
    }

    @Override
    public void requestWillBeSent(InspectorRequest request) {
        try {
            JSONObject info = new JSONObject().put("url", request.url()).put("method", request.method())
                    .put("headers", headers(request));
            byte[] body = request.body();
            if (body != null) {
                info.put("postData", new String(body, "UTF-8"));
            }
            send("Network.requestWillBeSent", event(request.id()).put("documentURL", request.url()).put("request", info)
                    .put("wallTime", System.currentTimeMillis() / 1000.0).put("type", "XHR")
                    .put("initiator", new JSONObject().put("type", "script")));
        } catch (IOException | JSONException e) {
            httpExchangeFailed(request.id(), e.toString());
        }
    }

    @Override
    public void responseHeadersReceived(InspectorResponse response) {
        try {
            JSONObject info = new JSONObject().put("url", response.url()).put("status", response.statusCode())
                    .put("statusText", response.reasonPhrase()).put("headers", headers(response))
                    .put("mimeType", response.firstHeaderValue("Content-Type"))
                    .put("connectionReused", response.connectionReused()).put("connectionId", response.connectionId())
                    .put("fromDiskCache", response.fromDiskCache());
            send("Network.responseReceived", event(response.requestId()).put("type", "XHR").put("response", info));
        } catch (JSONException ignore) {
        }
    }

    @Override
    public void httpExchangeFailed(String requestId, String errorText) {
        responseReadFailed(requestId, errorText);
    }

    @Override
    public InputStream interpretResponseStream(String requestId, String contentType, String contentEncoding,
                                               InputStream inputStream, ResponseHandler responseHandler) {
        if (inputStream == null) {
            return null;
        }
        final byte[] raw;
        try {
            raw = readAll(inputStream);
        } catch (IOException e) {
            responseHandler.onError(e);
            return failingStream(e);
        }
        try {
            byte[] shown = "gzip".equalsIgnoreCase(contentEncoding) ? readAll(new GZIPInputStream(new ByteArrayInputStream(raw))) : raw;
            module().getStorage().put(requestId, new String(shown, "UTF-8"));
            responseHandler.onRead(raw.length);
            responseHandler.onEOF();
        } catch (IOException e) {
            responseHandler.onError(e);
        }
        return new ByteArrayInputStream(raw);
    }

    private static InputStream failingStream(final IOException e) {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                throw e;
            }
        };
    }

    @Override
    public void dataSent(String requestId, int dataLength, int encodedDataLength) {
        dataReceived(requestId, dataLength, encodedDataLength);
    }

    @Override
    public void dataReceived(String requestId, int dataLength, int encodedDataLength) {
        try {
            send("Network.dataReceived", event(requestId).put("dataLength", dataLength).put("encodedDataLength", encodedDataLength));
        } catch (JSONException ignore) {
        }
    }

    @Override
    public void responseReadFinished(String requestId) {
        try {
            send("Network.loadingFinished", event(requestId));
        } catch (JSONException ignore) {
        }
    }

    @Override
    public void responseReadFailed(String requestId, String errorText) {
        try {
            send("Network.loadingFailed", event(requestId).put("errorText", errorText).put("type", "XHR"));
        } catch (JSONException ignore) {
        }
    }

    private void send(String method, JSONObject params) {
        if (isEnabled()) {
            module().sendEvent(method, params);
        }
    }

    private static JSONObject event(String requestId) throws JSONException {
        return new JSONObject().put("requestId", requestId).put("frameId", "1").put("loaderId", "1")
                .put("timestamp", SystemClock.elapsedRealtime() / 1000.0);
    }

    private static JSONObject headers(InspectorHeaders headers) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < headers.headerCount(); i++) {
            String name = headers.headerName(i);
            json.put(name, json.has(name) ? json.getString(name) + "\n" + headers.headerValue(i) : headers.headerValue(i));
        }
        return json;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
