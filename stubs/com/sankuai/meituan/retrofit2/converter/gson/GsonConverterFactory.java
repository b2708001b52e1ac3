// Stand-in for the retrofit2 fork's GsonConverterFactory (outside code): JSON bodies both ways through gson.
package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public final class GsonConverterFactory extends Converter.Factory {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /** An empty body gives null; a body that is not JSON of the type throws gson's JsonParseException. */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type) {
        return body -> {
            MediaType mediaType = MediaType.parse(body.contentType());
            Charset charset = mediaType != null && mediaType.charset() != null ? mediaType.charset() : UTF_8;
            try (Reader reader = new InputStreamReader(body.source(), charset)) {
                return gson.fromJson(reader, type);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type) {
        return value -> RequestBodyBuilder.build(gson.toJson(value, type).getBytes(UTF_8), "application/json; charset=UTF-8");
    }
}
