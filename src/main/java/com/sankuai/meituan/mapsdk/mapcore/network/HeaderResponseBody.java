/*
 * Wraps an already decoded body source together with a given header set, so the body's type and
 * length come from those headers rather than from the wire response. TrafficInterceptor passes it
 * headers with Content-Length removed, so contentLength reports -1 there.
 */
package com.sankuai.meituan.mapsdk.mapcore.network;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class HeaderResponseBody extends ResponseBody {
    private final Headers headers;
    private final BufferedSource source;

    /**
     * @param headers 生成一个新的Headers，相比原来的Headers：
     *                1.去掉了Content-Encoding
     *                2.去掉了Content-Length
     *                3.其它不变
     * @param source  生成一个新的解压过的Source
     */
    public HeaderResponseBody(Headers headers, BufferedSource source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        String contentType = headers.get("Content-Type");
        return contentType != null ? MediaType.parse(contentType) : null;
    }

    @Override
    public long contentLength() {
        return contentLengthOf(headers);
    }

    private static long contentLengthOf(Headers headers) {
        return parseContentLength(headers.get("Content-Length"));
    }

    /**
     * A null or non-numeric value gives -1, the unknown-length value; "42" gives 42.
     */
    protected static long parseContentLength(String value) {
        if (value == null) {
            return -1;
        } else {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    @Override
    public BufferedSource source() {
        return this.source;
    }
}
