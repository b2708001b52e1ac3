package com.meituan.mmp.dev.inspector.network;

import java.io.IOException;

/**
 * Reports the body's bytes as received, then the end of the load or its failure.
 */
public class DefaultResponseHandler implements NetworkEventReporter.ResponseHandler {
    private final NetworkEventReporter reporter;
    private final String requestId;

    public DefaultResponseHandler(NetworkEventReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    @Override
    public void onRead(int numBytes) {
        reporter.dataReceived(requestId, numBytes, numBytes);
    }

    @Override
    public void onEOF() {
        reporter.responseReadFinished(requestId);
    }

    @Override
    public void onError(IOException e) {
        reporter.responseReadFailed(requestId, e.toString());
    }
}
