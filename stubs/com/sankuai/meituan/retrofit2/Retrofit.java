// Stand-in for the retrofit2 fork's Retrofit (outside code): makes service interfaces into dynamic proxies whose methods
// build a request from their annotations, pass it through the interceptors and the raw call factory (okhttp3 by default),
// convert the body (gson) and adapt the call to the return type (Call, or rx.Observable).
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public final class Retrofit {
    final String baseUrl;
    final RawCall.Factory callFactory;
    final List<Interceptor> interceptors;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> adapterFactories;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    private Retrofit(Builder builder) {
        baseUrl = builder.baseUrl;
        callFactory = builder.callFactory != null ? builder.callFactory : OkHttp3CallFactory.create(new OkHttpClient());
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        converterFactories = new ArrayList<>(builder.converterFactories);
        adapterFactories = new ArrayList<>(builder.adapterFactories);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            ServiceMethod serviceMethod = serviceMethods.get(method);
            if (serviceMethod == null) {
                serviceMethod = new ServiceMethod(this, method);
                serviceMethods.put(method, serviceMethod);
            }
            return serviceMethod.invoke(args == null ? new Object[0] : args);
        });
    }

    /** Null for a ResponseBody (handed on as it is). */
    @SuppressWarnings("unchecked")
    Converter<ResponseBody, Object> responseConverter(Type type) {
        if (type == ResponseBody.class) {
            return null;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type);
            if (converter != null) {
                return (Converter<ResponseBody, Object>) converter;
            }
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    @SuppressWarnings("unchecked")
    Converter<Object, RequestBody> requestConverter(Type type) {
        if (type instanceof Class && RequestBody.class.isAssignableFrom((Class<?>) type)) {
            return value -> (RequestBody) value;
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter = factory.requestBodyConverter(type);
            if (converter != null) {
                return (Converter<Object, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("No request converter for " + type);
    }

    @SuppressWarnings("unchecked")
    CallAdapter<Object, Object> callAdapter(Type returnType) {
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType);
            if (adapter != null) {
                return (CallAdapter<Object, Object>) adapter;
            }
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    public static final class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.Factory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(factory);
            return this;
        }

        /** Interceptors run in the order they are added, the first one outermost. */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addInterceptors(List<Interceptor> interceptors) {
            this.interceptors.addAll(interceptors);
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null || okhttp3.HttpUrl.parse(baseUrl) == null) {
                throw new IllegalArgumentException("Bad base URL: " + baseUrl);
            }
            return new Retrofit(this);
        }
    }
}
