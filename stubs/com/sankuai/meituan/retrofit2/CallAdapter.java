// Stand-in for the retrofit2 fork's CallAdapter (outside code): turns a Call into the return type of a service method.
package com.sankuai.meituan.retrofit2;

import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    /** The type the response body is converted to. */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for this return type, or null if this factory has none. */
        public abstract CallAdapter<?, ?> get(Type returnType);
    }
}
