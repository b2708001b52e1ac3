// Stand-in for the retrofit2 fork's ResponseBody (outside code): the body of a response, read as a stream.
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.BufferedSource;
import okio.Okio;

public abstract class ResponseBody implements Closeable {
    /** The Content-Type of the body, or null. */
    public abstract String contentType();

    /** The length in bytes, or -1 when unknown. */
    public abstract long contentLength();

    public abstract InputStream source();

    public final byte[] bytes() throws IOException {
        try (BufferedSource in = Okio.buffer(Okio.source(source()))) {
            return in.readByteArray();
        }
    }

    /** The body as text, in the charset of its Content-Type (UTF-8 by default); a failed read throws unchecked. */
    public final String string() {
        MediaType type = MediaType.parse(contentType());
        try {
            return new String(bytes(), type != null && type.charset() != null ? type.charset() : Charset.forName("UTF-8"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException ignored) {
        }
    }

    /** A body over bytes that were already read. */
    public static ResponseBody create(final String contentType, final byte[] content) {
        final InputStream source = new ByteArrayInputStream(content);
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public InputStream source() {
                return source;
            }
        };
    }
}
