// Stand-in for the retrofit2 fork's Converter (outside code): turns a response body into a value, or a value into a request body.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        /** A converter for response bodies of this type, or null if this factory has none. */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
            return null;
        }

        /** A converter for @Body values of this type, or null if this factory has none. */
        public Converter<?, RequestBody> requestBodyConverter(Type type) {
            return null;
        }
    }
}
