/*
 * Wraps an OkHttp response body so that reading it reports download progress through a
 * ProgressNotifier. The counting source is built on the first source() call and cached, so all
 * reads share one running total. Each read reports that total against the wrapped body's declared
 * length, and the end-of-stream read (-1) is reported as complete.
 */
package com.meituan.mmp.lib.api.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private ProgressNotifier progressNotifier;

    public ProgressResponseBody(ResponseBody responseBody, ProgressNotifier progressNotifier) {
        this.responseBody = responseBody;
        this.progressNotifier = progressNotifier;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching keeps later source() calls from wrapping again, which would restart the byte
        // count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The -1 end marker is not added to the total. Reads of 4096, 1000 and then -1
                // report 4096, 5096, and 5096 with complete set.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                progressNotifier.reportProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

}
