/*
 * Wraps an OkHttp request body so that every chunk written to the network is counted and reported
 * through a ProgressNotifier. Content type and length are passed straight through from the wrapped
 * body. writeTo puts a counting ForwardingSink under an Okio buffer, lets the wrapped body write
 * into that buffer, then flushes it.
 */
package com.meituan.mmp.lib.api.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private RequestBody requestBody;
    private ProgressNotifier progressNotifier;

    public ProgressRequestBody(RequestBody requestBody, ProgressNotifier progressNotifier) {
        this.requestBody = requestBody;
        this.progressNotifier = progressNotifier;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo (a retry or redirect passes a fresh sink) gets its own counting sink.
        //包装Sink
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the Okio buffer would neither reach the real
        // sink nor be counted.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long totalBytes = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write only. An unknown length of -1 is stored
                // as -1, so it is not queried again.
                if (totalBytes == 0) {
                    //获得contentLength的值，后续不再调用
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                // Completion is true only when the running count equals the declared length. For
                // 2048 bytes written as 1024 and 1024, it becomes true on the second write. With
                // an unknown length (-1) it never becomes true here, and the notifier reports
                // progress 0.
                progressNotifier.reportProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }

}
