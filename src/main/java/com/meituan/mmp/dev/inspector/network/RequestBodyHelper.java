package com.meituan.mmp.dev.inspector.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Keeps the bytes of a request body as sent, and shows them decoded (gzip undone).
 */
public class RequestBodyHelper {
    private final NetworkEventReporter reporter;
    private final String requestId;
    private ByteArrayOutputStream sent;
    private boolean gzip;
    private byte[] display;

    public RequestBodyHelper(NetworkEventReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    public OutputStream createBodySink(String contentEncoding) {
        gzip = "gzip".equalsIgnoreCase(contentEncoding);
        sent = new ByteArrayOutputStream();
        display = null;
        return sent;
    }

    public boolean hasBody() {
        return sent != null;
    }

    public byte[] getDisplayBody() throws IOException {
        if (display == null) {
            display = gzip ? BaseNetworkEventReporter.readAll(new GZIPInputStream(new ByteArrayInputStream(sent.toByteArray())))
                    : sent.toByteArray();
        }
        return display;
    }

    public void reportDataSent() {
        try {
            reporter.dataSent(requestId, getDisplayBody().length, sent.size());
        } catch (IOException e) {
            reporter.dataSent(requestId, sent.size(), sent.size());
        }
    }
}
