// Stand-in for the image loader fork's sized stream: a fetched stream with its content length (-1 when unknown).
package com.squareup.picasso.util;

import java.io.FilterInputStream;
import java.io.InputStream;

public class a extends FilterInputStream {

    private final long length;

    private a(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    public static a a(InputStream in, long contentLength) {
        return new a(in, contentLength);
    }

    public long a() {
        return length;
    }
}
