// Stand-in for the retrofit2 fork's RequestHelper (outside code): a request body from text, in the media type's charset (UTF-8 by default).
package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;

public final class RequestHelper {
    private RequestHelper() {
    }

    public static RequestBody createRequestBody(MediaType type, String content) {
        Charset charset = type != null && type.charset() != null ? type.charset() : Charset.forName("UTF-8");
        return RequestBodyBuilder.build(content == null ? new byte[0] : content.getBytes(charset),
                type == null ? null : type.toString());
    }
}
