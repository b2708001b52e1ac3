// Stand-in for the retrofit2 fork's MediaType (outside code): a parsed Content-Type, backed by okhttp3's.
package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;

public final class MediaType {
    private final okhttp3.MediaType type;

    private MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    /** Null when the text is not a media type. */
    public static MediaType parse(String string) {
        okhttp3.MediaType parsed = string == null ? null : okhttp3.MediaType.parse(string);
        return parsed == null ? null : new MediaType(parsed);
    }

    /** The charset parameter, or null. */
    public Charset charset() {
        return type.charset();
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
