// Stand-in for the retrofit2 fork's RequestBody (outside code): the body of a request, written to a stream when sent.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    /** The Content-Type of the body, or null. */
    public abstract String contentType();

    /** The length in bytes, or -1 when unknown. */
    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
