package com.meituan.mmp.dev.inspector.network;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * What an HTTP client tells the developer tools' Network panel about each exchange.
 */
public interface NetworkEventReporter {
    boolean isEnabled();

    String nextRequestId();

    void requestWillBeSent(InspectorRequest request);

    void responseHeadersReceived(InspectorResponse response);

    void httpExchangeFailed(String requestId, String errorText);

    /**
     * Reads the body as the client will and hands back a stream with the same bytes (null: the
     * body is left as it was).
     */
    @Nullable
    InputStream interpretResponseStream(String requestId, @Nullable String contentType, @Nullable String contentEncoding,
                                        @Nullable InputStream inputStream, ResponseHandler responseHandler);

    void dataSent(String requestId, int dataLength, int encodedDataLength);

    void dataReceived(String requestId, int dataLength, int encodedDataLength);

    void responseReadFinished(String requestId);

    void responseReadFailed(String requestId, String errorText);

    interface InspectorHeaders {
        int headerCount();

        String headerName(int index);

        String headerValue(int index);

        @Nullable
        String firstHeaderValue(String name);
    }

    interface InspectorRequest extends InspectorHeaders {
        String id();

        String friendlyName();

        @Nullable
        Integer friendlyNameExtra();

        String url();

        String method();

        @Nullable
        byte[] body() throws IOException;
    }

    interface InspectorResponse extends InspectorHeaders {
        String requestId();

        String url();

        int statusCode();

        String reasonPhrase();

        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();
    }

    /**
     * Told how the client's read of a response body goes.
     */
    interface ResponseHandler {
        void onRead(int numBytes);

        void onEOF();

        void onError(IOException e);
    }
}
